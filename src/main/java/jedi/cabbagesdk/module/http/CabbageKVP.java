/*
 * Both strings are fixed when the object is built, and the class offers only getters.
 */
package jedi.cabbagesdk.module.http;

/**
 * Http 请求参数键值对
 */
public class CabbageKVP {

	private String keyName;
	private String keyValue;

	public CabbageKVP(String keyName, String keyValue) {
		this.keyName = keyName;
		this.keyValue = keyValue;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}
}
