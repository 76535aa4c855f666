/*
 * Decodes a CA pedometer record laid out like the C9 record but without the two leading count
 * fields, so every offset starts at the step count. Each field is sliced with ProtoUtil.hexSlice,
 * parsed as hex and stored in the inherited fields. An exception sets IsError and prints the stack
 * trace, leaving later fields at their defaults.
 */
package gz.lifesense.pedometer.protobufModel;

import gz.lifesense.pedometer.protobuf.ProtoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * CA 命令字
 */
public class CmdPedometerCA extends CmdPedometerBase {
	private String msg = null;
	private DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));


	public CmdPedometerCA(String msg) {
		try {
			this.msg = msg;
			// 步数
			this.Step = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 0, 2).toLowerCase(), 16);
			
			// 时间
			this.UTC = ProtoUtil.hexSlice(this.msg, 3, 6);
			Date date = ProtoUtil.toDate(this.UTC, false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.HOUR_OF_DAY, 8);
			calendar.add(Calendar.MINUTE, 0);
			this.MeasurementDate = calendar.getTime();

			// 运动量
			String examountHex = ProtoUtil.hexSlice(this.msg, 7, 8);
			int mantissa = Integer.parseInt(examountHex.substring(1, 4), 16);
			int exponent = Integer.parseInt(examountHex.substring(0, 1), 16);
			if (exponent >= 8) {
				exponent = exponent - 0x10;
			}
			this.Examount = mantissa * Math.pow(10, exponent);
			// Values below 1 format without a leading zero, e.g. ".29", which parseDouble still
			// accepts.
			Examount = Double.parseDouble(df.format(this.Examount));
			// 卡路里
			int caloriesMantissa = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 10, 12), 16);
			int caloriesExponent = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 9, 9), 16);
			// The single exponent byte is made signed through the byte cast, so 0xFF means 10^−1
			// and a mantissa of 25 yields 2.5.
			this.Calories = caloriesMantissa * Math.pow(10, (byte) caloriesExponent);
			Calories = Double.parseDouble(df.format(this.Calories));
			// 运动时长
			this.Exercise_time = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 13, 14), 16);
			// 里程
			this.Distance = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 15, 16), 16);
			// 状态
			this.Status = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 17, 17), 16);
			//电池电压
			int value = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 18,18), 16);
			BigDecimal  value1 = new BigDecimal(value+"");
			BigDecimal  value2 = new BigDecimal("100");
			BigDecimal voltage = new BigDecimal("1.6");
			// Voltage is value/100, rounded half-up to two places, plus 1.6. For example, a byte
			// of 0x64 = 100 gives 2.60.
			this.BatteryVoltage =value1.divide(value2,2,BigDecimal.ROUND_HALF_UP).add(voltage).doubleValue();
			
		

		} catch (Exception e) {
			this.IsError = true;
			e.printStackTrace();
		}
	}

}
