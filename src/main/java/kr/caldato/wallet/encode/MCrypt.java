package kr.caldato.wallet.encode;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the values the app server issues (device ids): AES/CBC without padding, given as a
 * lowercase hex string. The plain text comes back zero-padded to the block size; callers trim it.
 */
public class MCrypt {

	private static final String KEY = "0123456789abcdef";
	private static final String IV = "fedcba9876543210";

	public byte[] decrypt(String hex) throws Exception {
		if (hex == null || hex.length() == 0) {
			throw new Exception("Empty string");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"),
				new IvParameterSpec(IV.getBytes("US-ASCII")));
		return cipher.doFinal(hexToBytes(hex));
	}

	private static byte[] hexToBytes(String hex) throws Exception {
		if (hex.length() % 2 != 0) {
			throw new Exception("Odd hex length");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
