/*
 * Both methods end in Sha1Hasher.hash, encrypt going through hash, so changing either changes the
 * value both give.
 */
package gz.lifesense.pedometer.util;

/**
 * One-way digest of a password (SHA-1 hex). encrypt, used for the password sent at registration,
 * and hash, used to sign the login, give the same value, so the two agree.
 */
public class PasswordHasher {

	public static String hash(String password) {
		return Sha1Hasher.hash(password);
	}

	public static String encrypt(String password) {
		return hash(password);
	}
}
