/*
 * Lists adult and kids weight categories, each with an ARGB color and an int returned by getText,
 * plus display values set at runtime (BMI, body-fat rate, angle, maximum weight, angle array).
 * Enum constants are single shared instances, so each setter changes the value every user of that
 * constant sees. getFatMassAngle is a static helper that turns a body-fat rate into an angle in
 * degrees, using the band starts 23.4, 126 and 156.5 for both age groups.
 */
package gz.lifesense.pedometer.enums;

import android.graphics.Color;

/**
 * 体重类别
 *
 */
public enum WeightCategory {	
	Underweight(0xFF91C8ED,2131165417),
	Normal(0xFFB0DA68,2131165418),
	Overweight(0xFFFFD45F,2131165419),
	Obesity(0xFFFB8585,2131165420),
	Kids_Underweight(Color.rgb(62, 149, 226),2131165421),
	Kids_Normal(Color.rgb(151, 220, 1),2131165418),
	Kids_Overweight(Color.rgb(239, 113, 118),2131165422);
	
	/**
	 * Only color and text come from the declaration; the other values start at zero, and _angles
	 * stays null until setAngles is called.
	 */
	private WeightCategory(int color,int text) {
		_color = color;
		_text = text;
		
		_bmi=0.0d;
		_bfp=0.0d;
		_anglePercent=0.0d;
		_weightMaxRange=0.0d;
	}
	
	private int _color = 0;
	public int getColor() {
		return _color;
	}
	private int _text = 0;
	public int getText() {
		return _text;
	}
	private double _bmi = 0.0d;
	public double getBMI() {
		return _bmi;
	}
	public void setBMI(double value){
		_bmi = value;
	}
	private double _bfp = 0.0d;
	public double getBFP() {
		return this._bfp;
	}
	public void setBFP(double value){
	    this._bfp = value;
	}
	private double _anglePercent = 0.0d;
	public double getAnglePercent() {
		return _anglePercent;
	}
	/**
	 * Clamps the value to 0..180, so 200 is stored as 180 and -5 as 0.
	 */
	public void setAnglePercent(double value){
	    //180: 表示角度	    
		if(value<0.0)
			value=0.0;
		else if(value>180)
			value=180;
		
		_anglePercent = value;		
	}
	
	private double _weightMaxRange = 0.0d;
	public double getWeightMaxRange() {
		return _weightMaxRange;
	}
	/**
	 * Returns this, so a constant can be set and passed on in one expression.
	 */
	public WeightCategory setWeightMaxRange(double value){
		_weightMaxRange = value;
		return this;
	}
	
	private float[] _angles;
	public float[] getAngles() {
		return _angles;
	}
	/**
	 * Stores the varargs array itself, so an array passed in directly stays shared with the
	 * caller.
	 */
	public void setAngles(float... value){
		_angles = value;
	}

	/**
	 * 
	 * 根据体脂率计算角度
	 * @param ageGroup 年龄组
	 * @param bfp 体脂率
	 * @return 角度
	 */
	public static float getFatMassAngle(int ageGroup,double bfp){
		float angle = 0.0f;

		// ageGroup 1 uses breakpoints 10, 20 and 25, and any other value uses 18, 28 and 30. Each
		// band interpolates linearly: for ageGroup 1 and bfp 15, 23.4 + 102.6*5/10 = 74.7. Past
		// the last breakpoint the angle grows by 2.35 per point with no cap, so bfp 40 in group 1
		// gives 191.75. A negative bfp gives a negative angle, and NaN fails every test and
		// returns 0.
		if (ageGroup==1) {
			if (bfp < 10) {
				angle = (float) (23.4d * bfp / 10d);
			} else if (10 <= bfp && bfp <= 20) {
				angle = 23.4f + (float) (102.6d * (bfp-10f ) / 10f);
			} else if (20 < bfp && bfp <= 25) {
				angle = 126f + (float) (30.5f * (bfp - 20f) / 5f);
			} else if (bfp > 25) {
				angle = 156.5f + (float) (23.5f * (bfp - 25f) / 10f);
			}
		} else {
			if (bfp < 18) {
				angle = (float) (23.4d * bfp / 18f);
			} else if (18 <= bfp && bfp <= 28) {
				angle = 23.4f + (float) (102.6d * (bfp - 18f) / 10f);
			} else if (28 < bfp && bfp <= 30) {
				angle = 126.0f + (float) (30.5f * (bfp - 28f) / 2f);
			} else if (bfp > 30) {
				angle = 156.5f + (float) (23.5f * (bfp - 30f) / 10f);
			}
		}
		return angle;
	}
}
