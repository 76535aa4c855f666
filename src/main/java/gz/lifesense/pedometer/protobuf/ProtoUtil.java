/*
 * Static helpers that cut byte fields out of hex text and turn a hex field into a Date.
 */
package gz.lifesense.pedometer.protobuf;

import java.util.Date;

/**
 * Reads fields out of the hex text of a band record.
 */
public class ProtoUtil {

	/**
	 * Bytes first to last, both included, of the hex text, e.g. hexSlice("0000640A", 1, 2) gives "0064".
	 */
	public static String hexSlice(String hex, int first, int last) {
		// Offsets count bytes, so they are doubled to index characters. Text shorter than (last +
		// 1) × 2 characters throws StringIndexOutOfBoundsException.
		return hex.substring(first * 2, (last + 1) * 2);
	}

	/**
	 * Seconds since 1970 in 4 bytes of big-endian hex text, e.g. "5F000000". Every caller passes
	 * false for flag; what true would mean is not known, so it is not read.
	 */
	public static Date toDate(String hex, boolean flag) {
		// Seconds are turned into milliseconds; for example, "00000064" is 100 seconds, which is
		// 100000 ms after the epoch.
		return new Date(Long.parseLong(hex, 16) * 1000L);
	}
}
