/*
 * Resolves names in the app's own package, the same lookup the tests use for SDK view ids.
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;

/**
 * 按名称查找资源 id，找不到时返回 0
 */
public class CabbageResFinder {

	public static int getId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
