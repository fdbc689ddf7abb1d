/*
 * A plain Dialog built with the given theme resource, adding no behaviour of its own.
 */
package com.belvino.cabbagesdk.base;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 对话框基类：使用给定主题的 Dialog
 */
public class CabbageDialog extends Dialog {

	public CabbageDialog(Context context, int theme) {
		super(context, theme);
	}
}
