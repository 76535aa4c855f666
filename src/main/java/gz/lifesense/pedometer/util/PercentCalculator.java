/*
 * Turns a device's battery report into a percentage: a positive voltage maps linearly between
 * model-specific empty and full voltages, otherwise the low three bits of the numeric profile give
 * a level from 0 to 7 scaled to 100.
 */
package gz.lifesense.pedometer.util;

import java.math.BigDecimal;
import java.math.BigInteger;

public class PercentCalculator {
	private static double voltageToPercent(String model, float voltage) {
		double percent = 0;
		if (model.contains("407")) {
			// 型号含407
			if (voltage <= 2.1f) {
				percent = 0;
			} else if (voltage >= 3.0f) {
				percent = 100;
			} else {
				// For 2.55 V: (2.55 - 2.10) / 0.9 = 0.50, times 100 = 50.0; the quotient is
				// rounded to two places first, so results are whole percents.
				percent = new BigDecimal(voltage + "").subtract(new BigDecimal("2.10")).divide(new BigDecimal("0.9"), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).doubleValue();

			}
		} else {
			// 其他型号
			if (voltage <= 3.64f) {
				percent = 0;
			} else if (voltage >= 4.15f) {
				percent = 100;
			} else {
				percent = new BigDecimal(voltage + "").subtract(new BigDecimal("3.64")).divide(new BigDecimal("0.51"), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).doubleValue();

			}
		}
		return percent;
	}

	public static double toPercent(String model, String profile, float voltage) {
		if (voltage > 0) {// 传入电压有值，按电压计算
			return voltageToPercent(model, voltage);
		}
		// 按电量等级计算百分比
		return levelToPercent(profile);
	}

	public static int lowThreeBits(String profile) {
		String binaryString = Integer.toBinaryString(Integer.parseInt(profile));
		if (binaryString.length() < 8) {
			int padding = 8 - binaryString.length();
			for (int i = 0; i < padding; i++) {
				binaryString = "0" + binaryString;
			}
		}

		// After padding to 8 characters, substring(5) keeps the last three bits: "13" is 1101,
		// padded 00001101, giving 101 = 5.
		String levelBits = binaryString.substring(5);
		int batteryLevel = new BigInteger(levelBits, 2).intValue();

		return batteryLevel;
	}

	// 传入设备回传的电量信息，取低三位等级转换为百分比
	public static double levelToPercent(String profile) {
		BigDecimal level = null;
		int batteryLevel = lowThreeBits(profile);
		level = new BigDecimal(batteryLevel);
		// Level 5 gives 5 / 7 = 0.71, so 71.0; level 7 gives 100.0.
		return level.divide(new BigDecimal("7"), 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal("100")).doubleValue();
	}

}
