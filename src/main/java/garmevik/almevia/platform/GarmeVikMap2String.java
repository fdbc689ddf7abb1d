/*
 * Turns a parameter map into a request string. The values are URL-encoded, joined as key=value
 * with & in the map's iteration order, and sign is placed last. For example, {a=1, sign=x} becomes
 * a=1&sign=x.
 */
package garmevik.almevia.platform;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GarmeVikMap2String {
	public static String mapToString(Map<String, Object> map){
		Map map1 = GarmeVikUrlEncoderUtil.urlEncoder(map);
		StringBuilder signDate = new StringBuilder();
		Set<String> keySet = map1.keySet();
		Iterator<String> iter = keySet.iterator();
		while(iter.hasNext()){
			String key = iter.next();
			if (key == "sign")
				continue;
			signDate.append(key + "=" + map1.get(key) + "&");
		}
		// A map without sign still produces sign=null, because get returns null and string
		// concatenation prints it.
		signDate.append("sign=" + map1.get("sign") + "&");
		signDate.deleteCharAt(signDate.length() - 1);
		Log.d("GarmeVik", "请求的参数：" + signDate.toString().trim());
		return signDate.toString().trim();
	}
}
