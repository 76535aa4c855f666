/*
 * Rounds doubles half-up and inserts colons into bare MAC hex strings.
 */
package gz.lifesense.pedometer.util;

import java.math.BigDecimal;

public class NumberUtils {
	public static double roundDouble(double value, int scale) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below, rounds
		// to 2.67 at scale 2.
		BigDecimal bigDecimal = new BigDecimal(value);

		return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/*
	 * 传入格式如：3A9496A59B 传出格式如：3A:94:96:A5:9B
	 */
	public static String formatMacAddress(String mac) {
		if (!mac.contains(":")) {
			String s = "";
			// Pairs are counted as length / 2, so an odd last character is dropped.
			for (int i = 0; i < (mac.length() / 2); i++) {
				if (i != (mac.length() / 2) - 1) {
					s = s + mac.substring(i * 2, (i + 1) * 2) + ":";

				} else  {
					s = s + mac.substring(i * 2, (i + 1) * 2);
				}
			}

			mac = s;
			return mac;
		}
		return mac;
	}
}
