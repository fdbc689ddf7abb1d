package garmevik.almevia.platform;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request sign: the non-empty fields except "sign", sorted by key, joined as k1=v1&k2=v2 with the
 * raw values, then "&key=" + appKey; MD5 of the UTF-8 bytes as 32 lower-case hex chars.
 */
public class GarmeVikMD5 {
	public static String md5(Map<String, Object> map, String appKey) {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			if (e.getKey() == null || e.getKey().equals("sign") || e.getValue() == null) continue;
			String val = String.valueOf(e.getValue());
			if (!val.isEmpty()) sorted.put(e.getKey(), val);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(appKey);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
