package garmevik.almevia.platform;

/**
 * Pay result: code 0 is success, any other code a failure; msg is the page's message.
 */
public interface GarmeVikPayCallback {
	void callback(int code, String msg);
}
