/*
 * Reads switch_pay_url and then can_switch from an order response's data object. If switch_pay_url
 * is missing, the exception is printed and both fields stay at null and 0.
 */
package garmevik.almevia.platform;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikOrderInfo {
	private String mSwitchPayUrl;
	private int mCanSwitch;

	public GarmeVikOrderInfo(JSONObject json){
		try {
			mSwitchPayUrl = json.getString("switch_pay_url");
			mCanSwitch = json.getInt("can_switch");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	String getSwitchPayUrl(){
		return mSwitchPayUrl;
	}

	int getCanSwitch(){
		return mCanSwitch;
	}
}
