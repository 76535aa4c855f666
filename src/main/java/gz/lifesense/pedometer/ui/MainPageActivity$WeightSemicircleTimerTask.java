package gz.lifesense.pedometer.ui;

import java.util.TimerTask;

/**
 * 基础信息界面权重数据更新动画处理类
 * 
 */
class MainPageActivity$WeightSemicircleTimerTask extends TimerTask {
	final MainPageActivity activity;

	MainPageActivity$WeightSemicircleTimerTask(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.semicircleView.flagAngle < activity.semicircleView
				.get360AngleWithFlagAngle()) {
			activity.semicircleView.flagAngle += 1;
			activity.semicircleView.postInvalidate();
		} else if (activity.semicircleView.flagAngle >= activity.semicircleView
				.get360AngleWithFlagAngle()) {
			activity.semicircleView.flagAngle = activity.semicircleView
					.get360AngleWithFlagAngle();
			activity.semicircleView.postInvalidate();
			activity.StartLockWindowTimer();
		}
	}
}
