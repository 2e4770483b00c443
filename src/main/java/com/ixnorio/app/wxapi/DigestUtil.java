/*
 * Returns the MD5 digest of the given bytes as 32 lowercase hex characters, two per digest byte.
 */
package com.ixnorio.app.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，小写十六进制（微信支付的随机串与签名用）
 */
public class DigestUtil {

	public static String digest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// Masking turns a signed byte such as -1 into 255, giving "ff". The zero padding
				// keeps small values two wide, so 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The checked exception is rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
