package gz.lifesense.pedometer.protobuf;

import java.util.Random;

/**
 * Hex text helpers for the band's frames. Hex text is read in either case and written in lower case.
 */
public class HexUtil {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * Two hex characters per byte, e.g. {0x0a, 0xfe} gives "0afe".
	 */
	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
		}
		return sb.toString();
	}

	public static byte[] hexToBytes(String hex) {
		return hexToBytes(hex.toCharArray());
	}

	/**
	 * Every two characters make one byte, e.g. "FE01" gives {0xfe, 0x01}.
	 */
	public static byte[] hexToBytes(char[] hex) {
		byte[] data = new byte[hex.length / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) ((Character.digit(hex[i * 2], 16) << 4) | Character.digit(hex[i * 2 + 1], 16));
		}
		return data;
	}

	/**
	 * A string of n '0' characters.
	 */
	public static String zeroPad(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('0');
		}
		return sb.toString();
	}

	/**
	 * The token placed after "C7" in the user-info reply: 4 random bytes as 8 hex characters.
	 */
	public static String generateToken() {
		byte[] token = new byte[4];
		new Random().nextBytes(token);
		return toHex(token);
	}
}
