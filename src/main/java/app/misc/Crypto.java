/*
 * Encrypts a string with AES under the key that createKey wraps from the static byte array and
 * encodes the result as MIME Base64; decrypt undoes both steps in reverse order. Both methods
 * print the stack trace and return an empty string on any failure.
 */
package app.misc;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

/* The Crypto class encrypts and decrypts strings with AES,
 * encoded as Base64.
 */
public final class Crypto {
	private static final byte[] key = { 
		0x00, 0x00, 0x00, 0x00, 
		0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00,
		0x00, 0x00, 0x00, 0x00,
	};
	
	public static String encrypt(String input) {
		try {
			Key aesKey = createKey();
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, aesKey);
			byte[] encrypted = cipher.doFinal(input.getBytes());
			String output = Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(encrypted);
			return output;

		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	
	public static String decrypt(String input) {
		try {
			Key aesKey = createKey();
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, aesKey);
			// The MIME decoder skips line separators, so the wrapped output of encrypt decodes on
			// any platform.
			byte[] decrypted = cipher.doFinal(Base64.getMimeDecoder().decode(input));
			String output = new String(decrypted);
			return output;

		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	
	private static Key createKey() {
		return new SecretKeySpec(key, "AES");
	}
}
