/*
 * Looks up a resource id by type and name in the app's own package, and gives 0 when there is
 * none.
 */
package com.belvino.cabbagesdk.base;

import android.content.Context;

/**
 * 按名称查找退出对话框的资源 id，找不到时返回 0
 */
public class ExitDialogRESFinder {

	public static int getDialogId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
