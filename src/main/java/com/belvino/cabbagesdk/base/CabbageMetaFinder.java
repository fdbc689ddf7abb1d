/*
 * Reads a string from the application's manifest meta-data, returning "ERROR" when the package
 * lookup fails, there is no meta-data, or the key is missing or empty.
 */
package com.belvino.cabbagesdk.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CabbageMetaFinder {

	public static String getMetaDataVal( Context context,String keyName ){
		String mKeyName = "ERROR";
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo appInfo;

		try{
			appInfo = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// getString yields null for a non-string value, such as an integer-only entry, which
			// also falls back to "ERROR".
			String t = metaData == null ? null : metaData.getString(keyName);
			if (t == null || t.isEmpty()){
				t = mKeyName;
			}
			mKeyName = t;
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return mKeyName;
	}
}
