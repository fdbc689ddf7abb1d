/*
 * Tracks role creation and game entry per account. A flag in the Activity's private preferences
 * decides whether submitRoleInfo reports a creation or an entry. In-memory fields skip repeat
 * entries for the same server and role but report level increases. init must run first, because
 * the preference helpers read the stored Activity.
 */
package garmevik.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GarmeVikDataHelper 
{
    private static GarmeVikDataHelper sInstance = new GarmeVikDataHelper();
    private String mEndpoint = "cn-hangzhou.log.aliyuncs.com";
    private String mProject = "jedi-logs";
    private Activity mActivity;
    private boolean mUserEntered = false;
    private String mServerId = null;
    private String mRoleId = null;
    /**
     * Highest level seen for the current server and role; it is reset on each new entry.
     */
    private int mlevel;

    public static GarmeVikDataHelper getsInstance() {return sInstance;}

    public void init(Activity activity, String appId, String channelId) {
        mActivity = activity;
    }

    public void setPushId(String pushId) {
    }

    public void PlatformLoginSuccess(String account) {
    }

    public void submitRoleInfo(String accountId, String serverId, String roleId, int level, String vip, String roleName) {
        // The first submission for an account creates the role and sets the flag; every later
        // submission goes to enterGame.
        if(!getCreateRole(accountId))
        {
            createRole(accountId, serverId, roleId, level);
            setCreateRole(accountId);
        }
        else
            enterGame(accountId, serverId, roleId, level, vip, roleName);
    }

    public void createRole(String accountId, String serverId, String roleId, int level) {
    }

    public void enterGame(String accountId, String serverId, String roleId, int level, String vip, String roleName) {
        // On the first entry mUserEntered is false, so the condition short-circuits before calling
        // equals on the still-null server and role IDs.
        if(!mUserEntered || !mServerId.equals(serverId) || !mRoleId.equals(roleId)) {
            mUserEntered = true;
            mServerId = serverId;
            mRoleId = roleId;
            mlevel = level;
        }
        else if(level > mlevel) {
            mlevel = level;
            roleUpdate(accountId, serverId, roleId, level);
        }
    }

    public void roleUpdate(String accountId, String serverId, String roleId, int level) {
    }

    private boolean getCreateRole(String account) {
        // getPreferences is scoped to the Activity given to init, so a different Activity would
        // see separate flags.
        SharedPreferences info = mActivity.getPreferences(Context.MODE_PRIVATE);
        // The key is a prefix plus the account; it defaults to false when absent.
        return info.getBoolean("jedidata_" + account, false);
    }

    private void setCreateRole(String account) {
        SharedPreferences info = mActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info.edit();
        editor.putBoolean("jedidata_" + account, true);
        // commit writes synchronously, so the flag is stored before submitRoleInfo continues.
        editor.commit();
    }
}
