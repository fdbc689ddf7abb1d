/*
 * Returns a new HashMap holding the input entries with each value URL-encoded as UTF-8, skipping
 * entries whose key is null or empty or whose value is null or the empty string.
 */
package jedi.cabbagesdk.module.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlEncoderUtil {
   public static Map<String,Object>   urlEncoder(Map<String,Object> map){
	    Map<String,Object> encoderMap= new HashMap<String,Object>();
	    List<Map.Entry<String,Object>> infoIds = new ArrayList<>(map.entrySet());
	    try {
			for (Map.Entry<String,Object> item : infoIds) {
				if (item.getKey() != null && !item.getKey().isEmpty()){
					String key = item.getKey();
					Object val = item.getValue();
					if(val!=null&&!"".equals(val)){
						// Non-string values go through String.valueOf, so 12 becomes "12", and
						// URLEncoder turns spaces into +.
						String val1 = URLEncoder.encode(String.valueOf(val),"utf-8");
						// URLEncoder leaves * unescaped, so it is replaced by hand; for example
						// a*b becomes a%2Ab.
						val1=val1.replace("*", "%2A");
						encoderMap.put(key, val1);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		  
	   
	   
	   return encoderMap;
}
}
