/*
 * Holds one day's progress for the home-page rings. init stores the counts and derives the
 * distance and calorie goals from the step goal, height and weight. Each percent getter divides a
 * value by its goal.
 */
package gz.lifesense.pedometer.model;

/**
 * 首页圆环的数据：步数、距离（公里）、卡路里（大卡），各自的目标和完成百分比
 */
public class CircleData {
	private int step;
	private int stepGoal;
	private double distance;
	private double stepDistance;
	private double calorie;
	private double stepCalorie;

	/**
	 * 目标距离 = 身高(米)×0.4×目标步数（米，换算成公里），目标卡路里 = 0.0004×体重×目标步数（大卡），
	 * 与MainPageActivity的目标公式相同。distance已是公里。
	 */
	public void init(int goal, float height, float weight, int step, float distance, float calorie) {
		this.stepGoal = goal;
		// For example, height 1.7 and goal 10000 give 1.7 × 0.4 × 10000 / 1000 = 6.8 km.
		this.stepDistance = height * 0.4 * goal / 1000;
		// For example, weight 60 and goal 10000 give 0.0004 × 60 × 10000 = 240 kcal.
		this.stepCalorie = 0.0004 * weight * goal;
		this.step = step;
		// Rounded to two decimals, so 3.456 becomes 3.46. The calorie below is rounded to a whole
		// number.
		this.distance = Math.round(distance * 100) / 100.0;
		this.calorie = Math.round(calorie);
	}

	private int getPercent(double value, double goal) {
		// Values above the goal give more than 100; 12000 of 10000 steps gives 120. With a zero
		// goal, a positive value rounds infinity to Long.MAX_VALUE, which the int cast turns into
		// -1. A zero value gives NaN, which rounds to 0.
		return (int) Math.round(value * 100 / goal);
	}

	public int getStep() {
		return step;
	}

	public int getStepGoal() {
		return stepGoal;
	}

	public int getStepPercent() {
		return getPercent(step, stepGoal);
	}

	public String getStepUnit() {
		return "步";
	}

	public double getDistance() {
		return distance;
	}

	public double getStepDistance() {
		return stepDistance;
	}

	public int getDistancePercent() {
		return getPercent(distance, stepDistance);
	}

	public String getDistanceUnit() {
		return "公里";
	}

	public double getCalorie() {
		return calorie;
	}

	public double getStepCalorie() {
		return stepCalorie;
	}

	public int getCaloriePercent() {
		return getPercent(calorie, stepCalorie);
	}

	public String getCalorieUnit() {
		return "大卡";
	}
}
