package garmevik.almevia.platform;

import android.content.Context;

/**
 * Resource ids by type ("layout", "id", "style", "drawable", ...) and name in the host package;
 * 0 when there is no such resource.
 */
public class GarmeVikRESFinder {
	public static int getId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
