/*
 * Computes the SHA-1 digest of a string as 40 lowercase hex characters. hash packs the characters
 * into big-endian 32-bit words. sha1Core pads them and runs the 80-step compression over each
 * 16-word block, and toHex writes out the five result words. The bit length passed to sha1Core is
 * the character count times 8.
 */
package gz.lifesense.pedometer.util;

public class Sha1Hasher {

	// 按轮次返回对应的常量
	private static int roundConstant(int t) {
		return t < 20 ? 0x5a827999 : t < 40 ? 0x6ed9eba1 : t < 60 ? 0x8f1bbcdc
				: 0xca62c1d6;
	}

	// 循环左移
	private static int rotateLeft(int a, int b) {
		// Java takes the shift count mod 32, so b is 1 to 31 here. For example,
		// rotateLeft(0x80000001, 1) is 3.
		return (a << b) | (a >>> (32 - b));
	}

	private static int roundFunction(int t, int b, int c, int d) {
		return t < 20 ? (b & c) | ((~b) & d) : t < 40 ? b ^ c ^ d
				: t < 60 ? (b & c) | (b & d) | (c & d) : b ^ c ^ d;
	}

	// 计算字符串的SHA-1摘要，返回十六进制字符串
	public static String hash(String str) {
		if (str == null)
			str = "";
		return toHex(sha1Core(stringToWords(str), str.length() * 8));
	}

	// 将int型数组转换成十六进制（Hex）
	private static String toHex(final int[] binarray) {
		final String hexstr = "0123456789abcdef";
		String hex = "";
		for (int i = 0; i < binarray.length * 4; i++) {
			// i counts bytes: i>>2 picks the word and (3 - i%4)*8 picks the byte, most significant
			// first, so the word 0x61626364 becomes the text 61626364.
			int high = (binarray[i >> 2] >> (((3 - i % 4) * 8) + 4)) & 0xf;
			int low = (binarray[i >> 2] >> ((3 - i % 4) * 8)) & 0xf;
			hex += new Character(hexstr.charAt(high)).toString()+ new Character(hexstr.charAt(low)).toString();
		}
		return hex;
	}

	// 核心算法，参数int类型数组和int类型字符串长度的八倍，返回int类型数组
	private static int[] sha1Core(final int[] x1, final int length) {
		int[] x = x1;
		x = ensureCapacity(x, length >> 5);
		// Sets the single 1 bit right after the message. For 3 characters the length is 24, so
		// word 0 gets 0x80 in its low byte.
		x[length >> 5] |= 0x80 << (24 - length % 32);
		x = ensureCapacity(x, ((length + 64 >> 9) << 4) + 15);
		// The last word of the final 16-word block holds the bit length. Length 24 gives index 15,
		// while length 448 gives 31, so the padding spills into a second block.
		x[((length + 64 >> 9) << 4) + 15] = length;
		final int[] w = new int[80];
		int a = 1732584193;
		int b = -271733879;
		int c = -1732584194;
		int d = 271733878;
		int e = -1009589776;

		for (int i = 0; i < x.length; i += 16) {
			final int olda = a;
			final int oldb = b;
			final int oldc = c;
			final int oldd = d;
			final int olde = e;
			for (int j = 0; j < 80; j++) {
				if (j < 16) {
					w[j] = x[i + j];
				} else {
					w[j] = rotateLeft(w[j - 3] ^ w[j - 8] ^ w[j - 14]
							^ w[j - 16], 1);
				}
				final int t = safeAdd(safeAdd(rotateLeft(a, 5), roundFunction(
						j, b, c, d)), safeAdd(safeAdd(e, w[j]),
						roundConstant(j)));
				e = d;
				d = c;
				c = rotateLeft(b, 30);
				b = a;
				a = t;
			}
			a = safeAdd(a, olda);
			b = safeAdd(b, oldb);
			c = safeAdd(c, oldc);
			d = safeAdd(d, oldd);
			e = safeAdd(e, olde);
		}
		return new int[] { a, b, c, d, e };
	}

	private static int safeAdd(final int x, final int y) {
		// Adds the two 16-bit halves separately and carries between them, which gives the same
		// result as plain int addition wrapping mod 2^32.
		final int lsw = (x & 0xFFFF) + (y & 0xFFFF);
		final int msw = (x >> 16) + (y >> 16) + (lsw >> 16);
		return (msw << 16) | (lsw & 0xFFFF);
	}

	private static int[] stringToWords(String str) {
		if (str == null)
			str = "";
		final int[] words = new int[str.length() * 8];
		for (int i = 0; i < str.length() * 8; i += 8) {
			words[i >> 5] |= (str.charAt(i / 8) & 0xFF) << (24 - i % 32);
		}
		int c = 0;
		int index = 0;
		while (index < words.length && words[index] != 0) {
			index++;
			c++;
		}
		int[] trimmed = new int[c];
		for (int i = 0; i < c; i++) {
			trimmed[i] = words[i];
		}
		return trimmed;
	}

	private static int[] ensureCapacity(int[] binarray, final int size) {
		int[] newarray = binarray;
		final int needsize = size + 1;
		final int oldsize = newarray.length;


		if (oldsize < needsize) {
			newarray = new int[needsize];
			for (int i = 0; i < size; i++) {
				newarray[i] = 0;
			}
			for (int i = 0; i < oldsize; i++) {
				newarray[i] = binarray[i];
			}
		}

		return newarray;
	}

}
