/*
 * Computes the MD5 of a file's bytes as lowercase hex, streaming in 8 KB chunks so a large file is
 * never held in memory. A missing MD5 algorithm is rethrown as IOException, so callers handle a
 * single checked exception.
 */
package emp.view.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件 MD5 校验码（上传附件时用于断点续传校验）
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 计算文件内容的 MD5，返回 32 位小写十六进制串
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e.getMessage());
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
		} finally {
			// The stream is closed even when a read throws.
			in.close();
		}
		byte[] bytes = digest.digest();
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Writes the high nibble, then the low one. The mask undoes sign extension: byte -1
			// shifted right gives -1, and after the mask it is 15, so the pair is "ff".
			sb.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}
}
