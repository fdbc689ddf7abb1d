package garmevik.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class GarmeVikResourcesManager {

	/**
	 * Casts to Activity, so any other context throws ClassCastException. Returns null when the id
	 * is not in the current layout.
	 */
	public static View getViewTypeId(Context activity, String name) {
		int viewId = getViewId(activity, name);
		return ((Activity) activity).findViewById(viewId);
	}

	public static int getViewId(Context activity, String name) {
		int viewId = getResourcesIdentifier(activity, name, "id");
		return viewId;
	}

	public static int getLayoutId(Context activity, String name) {
		int layoutId = getResourcesIdentifier(activity, name, "layout");
		return layoutId;
	}

	public static int getAnimId(Context activity, String name) {
		int layoutId = getResourcesIdentifier(activity, name, "anim");
		return layoutId;
	}

	public static int getStyleId(Context activity, String name) {
		int layoutId = getResourcesIdentifier(activity, name, "style");
		return layoutId;
	}

	public static int getStringId(Context activity, String name) {
		int stringId = getResourcesIdentifier(activity, name, "string");
		return stringId;
	}

	public static int getDrawableId(Context activity, String name) {
		int stringId = getResourcesIdentifier(activity, name, "drawable");
		return stringId;
	}

	/**
	 * Looks resources up by name in the host package. getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private static int getResourcesIdentifier(Context activity, String name,
			String defType) {
		Resources res = activity.getResources();
		return res.getIdentifier(name, defType, activity.getPackageName());
	}
	
	public static int getColorId(Context activity, String name)
	{
		int colorId = getResourcesIdentifier(activity, name, "color");
		return colorId;
	}
	
	/**
	 * A missing name gives id 0, and activity.getString then throws Resources.NotFoundException.
	 */
	public static String getString(Context activity, String sval)
	{
		int ss = getStringId(activity, sval);
		String tt = activity.getString(ss);
		return tt;
	}
	
}
