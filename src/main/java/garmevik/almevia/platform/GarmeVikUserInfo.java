/*
 * Wraps the user record from a JSON object: the constructor copies thirteen string fields, and
 * each is then exposed through a getter. getString throws on a missing key, and the single catch
 * logs it and stops. Every field after the first missing key therefore stays null, while the
 * earlier ones keep their values. Non-string JSON values, such as a numeric user_id, are converted
 * to text.
 */
package garmevik.almevia.platform;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikUserInfo {

	private String mUserAccount;
	private String mUserId;
	private String mHeadurl;
	private String mSign;
	private String mTime;
	private String mIsIdcard;
	private String mUserToken;
	private String mUserPhone;
	private String mUserNickName;
	private String noticeUrl;
	
	private String showIdcard;
	private String showBindphone;
	private String floatUrl;
	
	public GarmeVikUserInfo(JSONObject ob) {
		try {
			mUserAccount = ob.getString("account");
			mUserId = ob.getString("user_id");
			mUserToken = ob.getString("token");
			mUserPhone = ob.getString("phone");
			mUserNickName = ob.getString("nickname");
			mHeadurl = ob.getString("headurl");
			mSign = ob.getString("sign");
			mTime = ob.getString("time");
			mIsIdcard = ob.getString("is_idcard");
			noticeUrl = ob.getString("notice_url");
			
			showIdcard=ob.getString("show_idcard");
			showBindphone=ob.getString("show_bindphone");
			floatUrl=ob.getString("float_url");
			
		} catch (JSONException e) {
			GarmeVikPlatformLogger.doLogger("map_error=" + e.toString());
		}
		
	}

	/**
	 * Only these three getters are public; the rest are package-private.
	 */
	public String getFloatUrl() {
		return floatUrl;
	}
	
	public String getShowBindphone() {
		return showBindphone;
	}
	
	public String getShowIdcard() {
		return showIdcard;
	}
	
	String getNoticeUrl() {
		return noticeUrl;
	}

	String getUserAccount() {
		return mUserAccount;
	}

	String getUserId() {
		return mUserId;
	}

	String getHeadurl() {
		return mHeadurl;
	}

	String getSign() {
		return mSign;
	}

	String getTime() {
		return mTime;
	}

	String getUserToken() {
		return mUserToken;
	}

	String getUserPhone() {
		return mUserPhone;
	}

	String getIsIdcard() {
		return mIsIdcard;
	}

	String getUserNickName() {
		return mUserNickName;
	}

}
