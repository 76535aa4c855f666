/*
 * Decodes a C9 pedometer record whose hex message starts with the product and not-uploaded counts,
 * then holds step count, time, exercise amount, calories, exercise time, distance, status and a
 * battery byte, each read at a fixed position with ProtoUtil.hexSlice. CMD is set to empty rather
 * than read from the message. A failure anywhere sets IsError and prints the stack trace, and
 * fields not yet reached keep their defaults.
 */
package gz.lifesense.pedometer.protobufModel;

import android.util.Log;

import gz.lifesense.pedometer.protobuf.ProtoUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * C9 命令字
 */
public class CmdPedometerC9 extends CmdPedometerBase {
	private String msg = null;
	private DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

	public CmdPedometerC9(String msg) {
		try {
			this.msg = msg;
			this.CMD = "";
			// 产品个数
			this.ProductDataCount = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 0, 1), 16);
			// 未同步个数
			this.NotUploadDataCount = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 2, 3), 16);
			// 步数
			this.Step = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 4, 6).toLowerCase(), 16);
			// 时间
			this.UTC = ProtoUtil.hexSlice(this.msg, 7, 10);
			Date date = ProtoUtil.toDate(this.UTC, false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// The parsed date is moved forward eight hours before it becomes MeasurementDate. The
			// zero-minute add leaves it unchanged.
			calendar.add(Calendar.HOUR_OF_DAY, 8);
			calendar.add(Calendar.MINUTE, 0);
			this.MeasurementDate = calendar.getTime();

			// 运动量
			String examountHex = ProtoUtil.hexSlice(this.msg, 11, 12);
			int mantissa = Integer.parseInt(examountHex.substring(1, 4), 16);
			int exponent = Integer.parseInt(examountHex.substring(0, 1), 16);
			// Digits 8–F stand for negative exponents, so "F064" means 100 × 10^−1 = 10.0.
			if (exponent >= 8) {
				exponent = exponent - 0x10;
			}
			this.Examount = mantissa * Math.pow(10, exponent);
			// Formatting with "#.00" under Locale.US rounds to two decimals and keeps a '.'
			// separator, so Double.parseDouble can read the text back.
			Examount = Double.parseDouble(df.format(this.Examount));
			// 卡路里
			int caloriesMantissa = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 14, 16), 16);
			int caloriesExponent = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 13, 13), 16);
			this.Calories = caloriesMantissa * Math.pow(10, (byte) caloriesExponent);
			Calories = Double.parseDouble(df.format(this.Calories));
			// 运动时长
			this.Exercise_time = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 17, 18), 16);
			// 里程
			this.Distance = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 19, 20), 16);
			// 状态
			this.Status = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 21, 21), 16);
			// 电池电压
			int value = Integer.parseInt(ProtoUtil.hexSlice(this.msg, 22, 22), 16);
			Log.i("TPedometerRecord", "value==" + value);
			BigDecimal value1 = new BigDecimal(value + "");
			BigDecimal value2 = new BigDecimal("100");
			BigDecimal voltage = new BigDecimal("1.6");
			// The raw byte is read as hundredths of a volt above 1.6. For example, 0x50 = 80 gives
			// 0.80 + 1.6 = 2.40, rounded half-up to two places before the add.
			this.BatteryVoltage = value1.divide(value2, 2, BigDecimal.ROUND_HALF_UP).add(voltage).doubleValue();

		} catch (Exception e) {
			this.IsError = true;
			e.printStackTrace();
		}
	}

}
