/*
 * Builds a key=value string joined by & from a map after URL-encoding its values, with every key
 * except sign first, in the encoded map's iteration order, and sign always last.
 */
package jedi.cabbagesdk.module.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CabbageMap2String {
	public static String mapToString(Map<String,Object> mapvalue){
		// The encoded map is a HashMap without null-key, empty-key or empty-value entries, so key
		// order need not match the caller's, and a dropped sign gives sign=null.
		mapvalue = UrlEncoderUtil.urlEncoder(mapvalue);
		 StringBuilder signDate = new StringBuilder();
		Set<String> keySet = mapvalue.keySet(); 
	    Iterator<String> iter = keySet.iterator(); 
	        while(iter.hasNext()){ 
	        String key = iter.next(); 	
	        if(!"sign".equals(key)){  
	        	signDate.append(key+"="+mapvalue.get(key)+"&");  
	        }
	        	
		}
		// sign is always appended last
		signDate.append("sign="+mapvalue.get("sign")+"&");
		// Removes the trailing &.
		signDate.deleteCharAt(signDate.length() - 1);
		return signDate.toString().trim();
		
	}
}
