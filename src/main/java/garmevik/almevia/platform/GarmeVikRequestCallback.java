/*
 * Receives the outcome of a request: the response text on success, or an error message otherwise.
 */
package garmevik.almevia.platform;

import org.json.JSONException;

public interface GarmeVikRequestCallback {
	
	void onSuccess(String s) throws JSONException;
	
	void onError(String error);
}
