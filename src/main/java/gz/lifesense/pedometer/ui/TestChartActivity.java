/*
 * Test screen that shows a circle view with two fixed values and a week bar chart. The chart is
 * filled with seven random values against a target of 500. onCreate must look up both views before
 * the two init methods run, because each one calls straight into its view.
 */
package gz.lifesense.pedometer.ui;

import android.app.Activity;
import android.os.Bundle;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.view.BarChartView;
import gz.lifesense.pedometer.view.CircleView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Bar图测试
 * 
 */
public class TestChartActivity extends Activity{
	private BarChartView barChart;
	private CircleView circleView;
	/**
	 * Reused list of bar values handed to showWeekChart; it is cleared before each fill.
	 */
	private ArrayList<Float> dataList = new ArrayList<Float>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_bar_chart);
		
		barChart = (BarChartView) findViewById(R.id.barchart);
		circleView = (CircleView) findViewById(R.id.circleview);
		initCircleView();
		initBarChartData();
	}
	
	private void initCircleView(){
		circleView.show(2800, 2000);
	}
	
	/**
	 * Fills seven bars with random whole values from 0 to 499. They stay under targetValue 500, so no
	 * bar goes past the chart scale.
	 */
	private void initBarChartData() {

		// Clearing first keeps the list at exactly seven entries, even if initBarChartData runs
		// more than once.
		dataList.clear();

		Random rand = new Random();

		for (int i = 0; i < 7; i += 1) {
			dataList.add(rand.nextInt(500) * 1.0f);
		}

		float targetValue = 500;
		barChart.showWeekChart(dataList, targetValue);
	}
}
