/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, using one key built from
 * the KEY constant; ciphertext is written as lowercase hex. getInstance lazily creates the single
 * instance, which sets up one encrypting and one decrypting Cipher. encrypt and decrypt are
 * synchronized because they share those Cipher objects.
 */
package com.emp.merge.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密(私信秘钥的本地保存), 密文为十六进制字符串
 */
public class DesUtils {

	private static final String KEY = "cxb_pmsg";// 本地秘钥(8字节)

	private static DesUtils instance = null;

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	private DesUtils() throws Exception {
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(KEY.getBytes("UTF-8")));
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	public static synchronized DesUtils getInstance() throws Exception {
		if (instance == null) {
			instance = new DesUtils();
		}
		return instance;
	}

	/**
	 * 加密: 明文 -> 十六进制密文
	 */
	public synchronized String encrypt(String str) throws Exception {
		byte[] bytes = encryptCipher.doFinal(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte becomes two hex digits, high half first; masking with 0x0f removes sign
			// extension, so byte -1 gives "ff".
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	/**
	 * 解密: 十六进制密文 -> 明文
	 */
	public synchronized String decrypt(String str) throws Exception {
		// Reads two hex digits per byte. With an odd length, the last character is ignored; a
		// non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(decryptCipher.doFinal(bytes), "UTF-8");
	}
}
