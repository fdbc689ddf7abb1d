/*
 * Keeps a remembered list of accounts as a static JSON array, where each entry holds an account,
 * its password and a login time string, plus flags for auto-login, the last-login account, device
 * activation and device registration. The array is stored as one JSON string in the activity's
 * private preferences, and the flags sit beside it in the same preferences. readLocalUser must run
 * first because it loads sLocalUsers and the flags. Each write or delete method changes the
 * in-memory state and then rewrites the preferences with a synchronous commit.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikLocalUser {
    /**
     * The whole account array is stored under this single key, so every save replaces all entries
     * at once.
     */
    private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
    static final String AUTO_LOGIN_KEY = "autoLogin";
    static final String LAST_LOGIN_KEY = "lastLogin";
    static final String DEVICE_ACTIVE_KEY = "deviceActivate";
    static final String DEVICE_REGIST_KEY = "deviceRegist";
    static final String ACCOUNT_KEY = "account";
    static final String PWD_KEY = "pwd";
    static final String LAST_LOGIN_TS = "lastLoginTs";
    /**
     * Null until readLocalUser runs. Each element is an object keyed by ACCOUNT_KEY, PWD_KEY and
     * LAST_LOGIN_TIME.
     */
    static JSONArray sLocalUsers;

    public static boolean sAutoLogin = true;
    public static String sLastLoginAccount = null;
    public static String sLastLoginPwd = null;

    static final String LAST_LOGIN_TIME = "last_login_time";

    static boolean sDeviceActivate = false;
    static boolean sDeviceRegist = false;
    /**
     * Updates or adds an entry by exact account match. For example, with [{a, p1}], a call with
     * ("a", "p2", t) sets a's password to p2 and its time to t, while a call with ("b", ...)
     * appends a new entry. Either way the array is saved.
     */
    public static void writeLocalUser(Activity activity, String account, String pwd, String lastLoginTime){
        // Nothing is remembered yet, so the account is set only in memory. The comparison at the
        // end then finds the two equal and skips writeLastLogin.
        if (sLastLoginAccount == null){
            sLastLoginAccount = account;
            sLastLoginPwd = pwd;
        }
        boolean isOldAccount = false;
        boolean needWrite = false;
        try {
            int len = sLocalUsers.length();
            for(int i=0; i<len; i++) {
                JSONObject info = sLocalUsers.getJSONObject(i);
                String myAccount = (String)info.get(ACCOUNT_KEY);
                // Only the first matching entry is updated, because of the break below.
                if (!myAccount.equals(account)) continue;
                isOldAccount = true;
                String myPwd = (String)info.get(PWD_KEY);
                if (!myPwd.equals(pwd)){
                    needWrite = true;
                    info.put(PWD_KEY, pwd);
                }
                // The time is refreshed on every match, so an existing account is saved even when
                // its password is unchanged.
                info.put(LAST_LOGIN_TIME, lastLoginTime);
                needWrite = true;
                break;
            }
            // New accounts go to the end. readLocalUser falls back to index 0, so the oldest entry
            // stays the default.
            if (!isOldAccount) {
                needWrite = true;
                JSONObject newInfo = new JSONObject();
                newInfo.put(ACCOUNT_KEY, account);
                newInfo.put(PWD_KEY, pwd);
                newInfo.put(LAST_LOGIN_TIME, lastLoginTime);
                sLocalUsers.put(newInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (needWrite) {
            saveLocalUser(activity);
        }
        if (!sLastLoginAccount.equals(account)) {
            writeLastLogin(activity, account);
        }
        // The in-memory password always follows the last call, whichever branch ran.
        sLastLoginPwd = pwd;
    }

    /**
     * getPreferences is scoped to the activity's class, so readLocalUser only sees this data when
     * it is given the same activity class.
     */
    private static void saveLocalUser(Activity activity){
        String jsonString = sLocalUsers.toString();
        SharedPreferences info = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.putString(ACCOUNTS_INFO_KEY, jsonString);
        editor.commit();
    }

    /**
     * Rebuilds the array without any entry for the account, so duplicates are all removed. An
     * entry that throws is also left out of the new array. The last-login fields are not touched.
     */
    public static void delLocalUser(Activity activity, String account){
        boolean needWrite = false;
        int len = sLocalUsers.length();
        JSONArray newAr = new JSONArray();
        for(int i=0; i<len; i++) {
            try {
                JSONObject info = sLocalUsers.getJSONObject(i);
                String myAccount = (String)info.get(ACCOUNT_KEY);
                if (!myAccount.equals(account)) {
                    newAr.put(info);
                } else {
                    needWrite = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The in-memory array is replaced even when nothing was removed. It is persisted only if a
        // match was found.
        sLocalUsers = newAr;
        if (needWrite) {
            saveLocalUser(activity);
        }
    }

    /**
     * Persists an empty array. The last-login account and password stay as they were.
     */
    public static void deleteAllLocalUsers(Activity activity) {
        sLocalUsers = new JSONArray();
        saveLocalUser(activity);
    }

    /**
     * Missing keys default to auto-login on, no last account, and both device flags off.
     */
    static void readLocalSetting(SharedPreferences info) {
        sAutoLogin = info.getBoolean(AUTO_LOGIN_KEY, true);
        sLastLoginAccount = info.getString(LAST_LOGIN_KEY, null);
        sDeviceActivate = info.getBoolean(DEVICE_ACTIVE_KEY, false);
        sDeviceRegist = info.getBoolean(DEVICE_REGIST_KEY, false);
    }

    /**
     * Returns true when at least one account is stored. For the last-login password: if the saved
     * last account is found, its password is used, and if it is not found, sLastLoginPwd is left
     * unchanged. If no last account was saved, the first entry supplies both account and password.
     */
    public static boolean readLocalUser(Activity activity){
        SharedPreferences info = activity.getPreferences(Activity.MODE_PRIVATE);
        readLocalSetting(info);
        String userAccountsInfo = info.getString(ACCOUNTS_INFO_KEY, "");
        int lenAccounts = 0;
        try {
            // An empty string means nothing has been saved yet.
            if(!userAccountsInfo.equals("")) {
                sLocalUsers = new JSONArray(userAccountsInfo);
            } else {
                sLocalUsers = new JSONArray();
            }
            lenAccounts = sLocalUsers.length();
            if(lenAccounts > 0) {
                if (sLastLoginAccount!=null) {
                    for (int i = 0; i < lenAccounts; i++) {
                        String infoAccount = ((JSONObject) sLocalUsers.get(i)).getString(ACCOUNT_KEY);
                        if (sLastLoginAccount.equals(infoAccount)) {
                            sLastLoginPwd = ((JSONObject) sLocalUsers.get(i)).getString(PWD_KEY);
                            break;
                        }
                    }
                } else {
                    sLastLoginAccount = ((JSONObject) sLocalUsers.get(0)).getString(ACCOUNT_KEY);
                    sLastLoginPwd = ((JSONObject) sLocalUsers.get(0)).getString(PWD_KEY);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // A parse failure before the length is read leaves lenAccounts at 0, so the method returns
        // false.
        return (lenAccounts > 0);
    }

    public static void writeLastLogin(Activity activity, String account){
        sLastLoginAccount = account;
        SharedPreferences info = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.putString(LAST_LOGIN_KEY, account);
        editor.commit();
    }

    public static void writeAutoLogin(Activity activity, boolean autoLogin){
        // Writes only when the value differs from the one loaded by readLocalSetting.
        if (sAutoLogin != autoLogin) {
            sAutoLogin = autoLogin;
            SharedPreferences info = activity.getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = info.edit();
            editor.putBoolean(AUTO_LOGIN_KEY, autoLogin);
            editor.commit();
        }
    }
    /**
     * Unlike writeAutoLogin, this writes on every call even if the flag is unchanged.
     */
    public static void writeDeviceActivate(Activity activity, boolean flg){
            sDeviceActivate = flg;
            SharedPreferences info = activity.getPreferences(Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = info.edit();
            editor.putBoolean(DEVICE_ACTIVE_KEY, flg);
            editor.commit();
    }
    public static void writeDeviceRegist(Activity activity, boolean flg){
        sDeviceRegist = flg;
        SharedPreferences info = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.putBoolean(DEVICE_REGIST_KEY, flg);
        editor.commit();
    }
}
