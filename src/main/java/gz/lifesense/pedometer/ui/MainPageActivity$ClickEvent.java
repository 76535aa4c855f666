package gz.lifesense.pedometer.ui;

import android.view.View;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.util.DateUtil;

import java.util.Date;

class MainPageActivity$ClickEvent implements View.OnClickListener {
	final MainPageActivity activity;

	MainPageActivity$ClickEvent(MainPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.slideMenu.isMainScreenShowing()) {
			switch (v.getId()) {
				case R.id.btn_left:
					activity.toPrev();
					activity.reInitPedometerData();
					break;
				case R.id.btn_right:
					if ((activity.isWeek && DateUtil.getWeekStart(activity.startDate)
							.compareTo(DateUtil.getWeekStart(new Date())) == 0)
							|| (!activity.isWeek && activity.startDate
							.after(DateUtil.getDayEnd(new Date())))) {
						return;
					}

					activity.toNext();
					activity.reInitPedometerData();
					break;
				case R.id.layout_timeType:
					activity.isWeek = !activity.isWeek;
					activity.txt_timeType.setText(activity.isWeek ? "周" : "天");

					activity.resetDate();
					activity.reInitPedometerData();
					break;

				case R.id.line_step:
				case R.id.txt_step:
				case R.id.txt_step_value:
					if (!activity.isNoData) {
						activity.dataType = MainPageActivity$DataType.Step;
						activity.selectCircle(activity.dataType);
						activity.selectBarChart(activity.dataType);
					}
					break;

				case R.id.line_distance:
				case R.id.txt_distance:
				case R.id.txt_distance_value:
					if (!activity.isNoData) {
						activity.dataType = MainPageActivity$DataType.Distance;
						activity.selectCircle(activity.dataType);
						activity.selectBarChart(activity.dataType);
					}
					break;

				case R.id.line_calorie:
				case R.id.txt_calorie:
				case R.id.txt_calorie_value:
					if (!activity.isNoData) {
						activity.dataType = MainPageActivity$DataType.Calorie;
						activity.selectCircle(activity.dataType);
						activity.selectBarChart(activity.dataType);
					}
					break;
				default:
					break;
			}
		}
	}
}
