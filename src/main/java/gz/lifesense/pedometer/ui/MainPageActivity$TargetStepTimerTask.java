package gz.lifesense.pedometer.ui;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimerTask;

class MainPageActivity$TargetStepTimerTask extends TimerTask
{
	final MainPageActivity activity;
	private boolean isAdd = false;
	TextView txt_value;
	TextView txt_value_sub;
	TextView txt_value_add;
	ImageView img_level;
	TextView txt_msg;
	
	public MainPageActivity$TargetStepTimerTask(MainPageActivity activity,TextView value,TextView value_sub,TextView value_add,ImageView level,TextView msg){
		this.activity = activity;
		txt_value = value;
		txt_value_sub = value_sub;
		txt_value_add = value_add;
		img_level = level;
		txt_msg = msg;
	}
	
	@Override
	public void run() 
	{
		if(isAdd){
			activity.targetStep += activity.stepChange;
		}
		else{
			activity.targetStep -= activity.stepChange;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				activity.setTargetStep(txt_value,txt_value_sub,txt_value_add,img_level,txt_msg);
			}
		});
	}
	
	public void setIsAdd(boolean add){
		isAdd = add;
	}

}
