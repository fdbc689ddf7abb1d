/*
 * Turns a parameter map plus an app key into a lowercase hex MD5 signature.
 */
package jedi.cabbagesdk.module.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：除 sign 与空值外的字段按键名升序拼成 k1=v1&k2=v2...&key=appKey，取 MD5（32 位小写）
 */
public class CabbageMD5 {

	public static String md5(Map<String, Object> map, String appKey) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts the keys in String order, so the result does not depend on
		// the caller's map order. For example, {b=2, a=1, sign=x} with key K is signed as
		// "a=1&b=2&key=K".
		for (Map.Entry<String, Object> item : new TreeMap<String, Object>(map).entrySet()) {
			Object val = item.getValue();
			if (!"sign".equals(item.getKey()) && val != null && !"".equals(String.valueOf(val))) {
				sb.append(item.getKey()).append("=").append(String.valueOf(val)).append("&");
			}
		}
		sb.append("key=").append(appKey);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0..255, so each byte gives exactly two hex
				// digits; for example, byte -1 becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
