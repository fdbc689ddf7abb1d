/*
 * Returns a new map whose values are URL-encoded as UTF-8 text, leaving the keys as they are and
 * the input map untouched; null values are left out.
 */
package garmevik.almevia.platform;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarmeVikUrlEncoderUtil {

	public static Map<String, Object> urlEncoder(Map<String, Object> map) {

		Map<String, Object> encoderMap = new HashMap<String, Object>();

		List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(map.entrySet());
		Object val = null;
		String key = "";
		try {
			for (Map.Entry<String, Object> item : infoIds) {

				if (item.getKey() != null || item.getKey() != "") {
					key = item.getKey();
					val = item.getValue();
					if (val != "" && val != null) {
						// URLEncoder leaves '*' as it is and turns spaces into '+', so "a b*c"
						// becomes "a+b%2Ac" after the replace.
						val = URLEncoder.encode(String.valueOf(val), "utf-8").replace("*", "%2A");
						encoderMap.put(key, val);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encoderMap;
	}

}
