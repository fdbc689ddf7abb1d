/*
 * Implemented by the list's owner to act on a chosen or deleted saved account.
 */
package garmevik.almevia.platform;

/**
 * Row actions of DropdownAdapter.
 */
public interface DropdownListCallback {
	void chooseCallback(String account, String pwd);

	void deleteCallback(String account, int position);
}
