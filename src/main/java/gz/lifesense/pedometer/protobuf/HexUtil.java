/*
 * Static helpers over hex text. The conversions delegate to ByteUtils, zeroPad builds filler text,
 * and generateToken makes a random token.
 */
package gz.lifesense.pedometer.protobuf;

import gz.lifesense.blesdk.a2.util.ByteUtils;

import java.util.Random;

/**
 * Hex text helpers for the band's frames. Hex text is read in either case and written in lower case.
 */
public class HexUtil {

	/**
	 * Two hex characters per byte, e.g. {0x0a, 0xfe} gives "0afe".
	 */
	public static String toHex(byte[] data) {
		return ByteUtils.bytesToHex(data);
	}

	/**
	 * Every two characters make one byte, e.g. "FE01" gives {0xfe, 0x01}.
	 */
	public static byte[] hexToBytes(String hex) {
		return ByteUtils.parseHexBytes(hex);
	}

	public static byte[] hexToBytes(char[] hex) {
		// The char array becomes a String first, so it follows the same rules as the String form.
		return hexToBytes(new String(hex));
	}

	/**
	 * A string of n '0' characters.
	 */
	public static String zeroPad(int n) {
		StringBuilder sb = new StringBuilder();
		// If n is zero or less, the loop never runs and the result is an empty string.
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
		// A new Random is made on each call. Any 4 bytes are possible, so the token can contain 00
		// pairs.
		new Random().nextBytes(token);
		return toHex(token);
	}
}
