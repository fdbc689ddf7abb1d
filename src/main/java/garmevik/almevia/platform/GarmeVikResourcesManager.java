/*
 * Looks up resource IDs by name and type at runtime through Resources.getIdentifier, in the
 * package of the given context; a name that does not exist yields 0. Each typed method fixes the
 * type and delegates to getResourcesIdentifier, while getViewTypeId and getString go one step
 * further to the view or to the string text.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class GarmeVikResourcesManager {

	public static View getViewTypeId(Context activity, String name) {
		int viewId = getViewId(activity, name);
		// The context must be an Activity, or the cast throws ClassCastException; the view must be
		// in its current content, otherwise null comes back.
		return ((Activity) activity).findViewById(viewId);
	}

	public static int getViewId(Context activity, String name) {
		return getResourcesIdentifier(activity, name, "id");
	}

	public static int getLayoutId(Context activity, String name) {
		return getResourcesIdentifier(activity, name, "layout");
	}

	public static int getAnimId(Context activity, String name) {
		return getResourcesIdentifier(activity, name, "anim");
	}

	public static int getStyleId(Context activity, String name) {
		return getResourcesIdentifier(activity, name, "style");
	}

	public static int getStringId(Context activity, String name) {
		return getResourcesIdentifier(activity, name, "string");
	}

	public static int getDrawableId(Context activity, String name) {
		return getResourcesIdentifier(activity, name, "drawable");
	}

	private static int getResourcesIdentifier(Context activity, String name,
			String defType) {
		Resources res = activity.getResources();
		return res.getIdentifier(name, defType, activity.getPackageName());
	}
	
	public static int getColorId(Context activity, String name)
	{
		return getResourcesIdentifier(activity, name, "color");
	}
	
	public static String getString(Context activity, String sval)
	{
		// An unknown name resolves to 0, and getString(0) throws Resources.NotFoundException
		// instead of returning empty text.
		return activity.getString(getStringId(activity, sval));
	}
	
}
