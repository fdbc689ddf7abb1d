package garmevik.almevia.platform;

/**
 * Saved-accounts dialog result: the chosen account, or "" and "" for a new one.
 */
public interface GarmeVikListAccChoose {
	void chooseAcc(String account, String password);
}
