/*
 * Drives CabbageSDK through Robolectric the way a game does and checks what it reports back for
 * start-up, login, payment, event push, logout and exit, logging, lifecycle, splash screens and
 * raw HTTP. Before each test, setUp resets the server reached at T, clears the static singletons
 * of the SDK and the GarmeVik channel by reflection, builds an Activity, registers a callback that
 * records every flag and result, and calls onCreate. Tests then call the public SDK methods and
 * block in await or started until a flag arrives or an activity is launched. Background work only
 * shows up while the main looper is advanced, which Wait.until, Wait.idleFor and the shadow
 * looper's idleFor do.
 */
package jedi.cabbagesdk.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belvino.cabbagesdk.base.CabbageExit;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import channel.garmevik.sdk.CabbageClientSDK;
import garmevik.almevia.platform.GarmeVikCallback;
import garmevik.almevia.platform.GarmeVikPlatform;
import garmevik.almevia.platform.GarmeVikWebView;
import jedi.cabbagesdk.module.bean.CabbageSDKAPP;
import jedi.cabbagesdk.module.conf.CabbageConf;
import jedi.cabbagesdk.module.http.CabbageHttp;
import jedi.cabbagesdk.module.http.CabbageKVP;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;
import jedi.cabbagesdk.module.proxy.ExampleSplashActivity;
import jedi.cabbagesdk.module.util.CabbageLog;
import jedi.cabbagesdk.module.util.CabbageMD5;
import jedi.cabbagesdk.module.view.CabbageWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestRunner;
import testsupport.Wait;

/** CabbageSDK as a game drives it, with the GarmeVik channel underneath and the SDK server stand-in. */
@RunWith(SdkTestRunner.class)
public class CabbageSDKTest {
    /**
     * Base URL of the server's test controls; Wait.post appends the control name, such as reset,
     * add_user or set.
     */
    static final String T = "https://sdk-gateway.example/test/";
    /**
     * flags and results are parallel lists: the result at index i came with the flag at index i,
     * and await relies on that pairing through indexOf.
     */
    final List<String> flags = new ArrayList<>();
    final List<JSONObject> results = new ArrayList<>();
    Activity act;
    CabbageSDK sdk;
    /**
     * Holds a matching intent between polls inside started, and is cleared after each return so a
     * later call can't get the same intent again.
     */
    Intent got;

    /**
     * Reads a declared field, first writing v[0] when a value is given; o is null for static
     * fields, and c must be the declaring class because getDeclaredField doesn't search
     * superclasses. Callers pass (Object) null so null becomes one vararg element; a bare null
     * would be taken as the array itself and v.length would throw.
     */
    static Object field(Object o, Class<?> c, String name, Object... v) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        if (v.length > 0) f.set(o, v[0]);
        return f.get(o);
    }

    @Before
    public void setUp() throws Exception {
        // Resets the server first, so users and switches added by an earlier test don't change
        // this one.
        Wait.post(T + "reset", "");
        // Clearing these statics makes getsInst and the channel build new instances, with the
        // channel uninitialised and on its first login, so no login, callback or activity carries
        // over between tests.
        field(null, CabbageSDK.class, "sInst", (Object) null);
        field(null, CabbageClientSDK.class, "sInst", (Object) null);
        field(null, GarmeVikPlatform.class, "sInstance", (Object) null);
        field(null, GarmeVikPlatform.class, "isInited", false);
        field(null, GarmeVikPlatform.class, "isFirstLogin", true);
        // Static activation mark: "0" means not reported yet, and the onCreate test waits for it
        // to become "1".
        CabbageSDKAPP.isActivation = "0";
        act = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = CabbageSDK.getsInst();
        sdk.setCabbageSDKCallback((flag, result) -> {
            flags.add(flag);
            results.add(result);
        });
        // Called after the callback is set, so flags raised during start-up are recorded too.
        sdk.onCreate(act);
    }

    /**
     * Returns the result paired with the first occurrence of flag, so later repeats are ignored;
     * tests that need the same flag twice clear both lists first. Matching is on the whole string,
     * so a flag with a leading space must be given with that space.
     */
    JSONObject await(String flag) {
        Wait.until(flag, () -> flags.contains(flag));
        return results.get(flags.indexOf(flag));
    }

    /**
     * Looks up a resource id by name in the app's package; an unknown name gives 0, and
     * findViewById(0) then finds nothing.
     */
    int res(String type, String name) {
        return act.getResources().getIdentifier(name, type, act.getPackageName());
    }

    /**
     * Substring match on the JEDI_XCC tag's messages, so "first_up?" counts only the lines that
     * contain that text followed by the '?'.
     */
    List<String> logs(String part) {
        return ShadowLog.getLogsForTag("JEDI_XCC").stream().map(l -> l.msg).filter(m -> m.contains(part))
                .collect(Collectors.toList());
    }

    /**
     * Drains every intent started from act and keeps the last one whose component is class c;
     * intents for other classes are thrown away. It polls until a match turns up or Wait.until
     * times out.
     */
    Intent started(Class<?> c) {
        Wait.until(c.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) got = i;
            }
            return got != null;
        });
        Intent i = got;
        got = null;
        return i;
    }

    /**
     * Registers player1 on the server, opens the channel's login dialog, fills in the fields, taps
     * login and waits for LOGIN_SUCCESS.
     */
    void login() {
        Wait.post(T + "add_user", "account=player1&password=secret1");
        sdk.login();
        // Lets the dialog be shown before getLatestDialog reads it.
        Wait.idleFor(100);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(res("id", "jd_editTextAccount"))).setText("player1");
        ((EditText) d.findViewById(res("id", "jd_editTextPwd"))).setText("secret1");
        d.findViewById(res("id", "garmevik_btnLogin")).performClick();
        await("LOGIN_SUCCESS");
    }

    /**
     * Order bundle as the game passes it to pay: every field is a string, amount included, except
     * role_level, which is an int. The tests show that pay writes jh_trade_no back into this same
     * bundle.
     */
    static Bundle order(String amount) {
        Bundle b = new Bundle();
        for (String[] kv : new String[][] {{"goods_id", "g1"}, {"goods_name", "Gems"}, {"amount", amount},
                {"game_trade_no", "T1"}, {"server_id", "s1"}, {"server_name", "S1"}, {"role_id", "7"}, {"role_name", "Hero"}}) {
            b.putString(kv[0], kv[1]);
        }
        b.putInt("role_level", 3);
        return b;
    }

    @Test
    public void onCreateReadsConfigAsksPermissionsStartsChannelAndReportsActivationOnce() throws Exception {
        assertEquals("cabbage-demo-key", CabbageSDKAPP.appKey);
        assertEquals("garmevik", CabbageSDKAPP.thirdChannelFlag);
        assertEquals("false", CabbageSDKAPP.is_show_debug_ui);
        assertEquals("mobile", CabbageSDKAPP.net_work);
        assertSame(act, GarmeVikPlatform.sActivity);
        Wait.idleFor(100);
        // The first started activity is the platform's runtime permission request, which lists the
        // permissions it asks for in that extra.
        Intent ask = shadowOf(act).getNextStartedActivity();
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains("android.permission.READ_PHONE_STATE"));
        // no phone permission, so no IMEI: the loop keeps waiting without a request
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("0", CabbageSDKAPP.isActivation);
        assertTrue(logs("first_up").isEmpty());
        // Grants the permission and gives the phone an IMEI, then advances the looper so the
        // waiting loop runs again and can read it.
        shadowOf(act.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "866000000000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Wait.until("activation", () -> CabbageSDKAPP.isActivation.equals("1"));
        assertEquals("866000000000001", CabbageSDKAPP.imei);
        // Counts first_up requests once activation is done, then advances 15 s more; an unchanged
        // count shows activation is reported only once.
        int requests = logs("first_up?").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Wait.idleFor(200);
        assertEquals(requests, logs("first_up?").size());
    }

    @Test
    public void loginThroughChannelDialogGivesAggregatorAccount() throws Exception {
        login();
        JSONObject r = results.get(flags.indexOf("LOGIN_SUCCESS"));
        assertEquals("0", r.getString("result"));
        // data is itself a JSON string; the aggregator's account for channel user player1 is
        // "cbg_player1".
        assertEquals("cbg_player1", new JSONObject(r.getString("data")).getString("account"));
    }

    @Test
    public void loginFailures() throws Exception {
        // the channel reports a failure
        sdk.login();
        Wait.idleFor(100);
        ((GarmeVikCallback) field(GarmeVikPlatform.getInstance(), GarmeVikPlatform.class, "mLoginCallback"))
                .callback(-1, null, null, null, null, null, null, null);
        assertEquals("-1", await("LOGIN_FAIL").getString("result"));
        // the aggregator refuses a token that is not the user's
        flags.clear();
        results.clear();
        // The add_user reply's data holds the new user's id, sent as openid with a token that
        // isn't the user's, so the server's check fails.
        JSONObject u = new JSONObject(Wait.post(T + "add_user", "account=player2&password=secret2")).getJSONObject("data");
        Bundle b = new Bundle();
        b.putString("openid", u.getString("user_id"));
        b.putString("access_token", "not-the-token");
        CabbageClientSDK.getInstance().onCabbageCallBack("LOGIN_SUCCESS", b);
        assertEquals("channel login check failed", await("LOGIN_FAIL").getString("msg"));
        // The server's message is also shown as a toast, after the prefix written there.
        assertEquals("登录失败：channel login check failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payThroughChannelPage() throws Exception {
        login();
        Bundle b = order("6");
        sdk.pay(b);
        // Builds the page from the started intent, so it gets the extras pay put there.
        ActivityController<GarmeVikWebView> page = Robolectric.buildActivity(GarmeVikWebView.class, started(GarmeVikWebView.class)).setup();
        assertNotNull(b.getString("jh_trade_no"));
        page.get().payResult(0, "paid");
        assertEquals("paid", await("PAY_SUCCESS").getString("msg"));
        // a second order whose page is closed unpaid; the game left out the server's name
        Bundle unnamed = order("6");
        unnamed.remove("server_name");
        sdk.pay(unnamed);
        // The page is finished without payResult, and the channel page reports that as PAY_FAIL
        // with result -1.
        Robolectric.buildActivity(GarmeVikWebView.class, started(GarmeVikWebView.class)).setup().get().finish();
        assertEquals("-1", await("PAY_FAIL").getString("result"));
    }

    @Test
    public void payThroughAggregatorPage() throws Exception {
        // switch_pay=1 makes pay open the aggregator's own page instead of the channel's.
        Wait.post(T + "set", "switch_pay=1");
        Bundle b = order("6");
        sdk.pay(b);
        Intent i = started(CabbageWebView.class);
        assertTrue(i.getStringExtra("url").endsWith("/pay/switch.html?jh_trade_no=" + b.getString("jh_trade_no")));
        CabbageWebView page = Robolectric.buildActivity(CabbageWebView.class, i).setup().get();
        WebView web = page.findViewById(res("id", "cbg_web_view"));
        assertEquals(i.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // The page registers itself as the JavaScript interface "CabbagePay", which is how the
        // page script reaches payResult.
        assertSame(page, shadowOf(web).getJavascriptInterface("CabbagePay"));
        page.payResult(0, "paid");
        assertEquals("paid", await("PAY_SUCCESS").getString("msg"));
        // After a result the page finishes on its own; no login happened here, so the single
        // recorded flag shows that closing the page didn't also report PAY_FAIL.
        assertTrue(page.isFinishing());
        Wait.idleFor(100);
        assertEquals(1, flags.size());
        // closed without a result
        sdk.pay(order("6"));
        Robolectric.buildActivity(CabbageWebView.class, started(CabbageWebView.class)).setup().get().finish();
        // Closing the aggregator page without a result gives -2, whereas the channel page gives
        // -1.
        assertEquals("-2", await("PAY_FAIL").getString("result"));
    }

    @Test
    public void payRefusedByServer() throws Exception {
        // An amount of "0" is refused by the server, and its message comes back unchanged in
        // PAY_FAIL.
        sdk.pay(order("0"));
        JSONObject r = await("PAY_FAIL");
        assertEquals("invalid amount", r.getString("msg"));
    }

    @Test
    public void submitACHVPushesEachEventType() throws Exception {
        // The debug UI is on only for type 1, whose alert title is checked; it is then switched
        // off, so types 2 to 5 push without a dialog.
        CabbageSDKAPP.is_show_debug_ui = "true";
        for (int type = 1; type <= 5; type++) {
            CabbageSDKACHV a = new CabbageSDKACHV();
            a.setDataType(type);
            a.setRoleId("7");
            a.setRoleName("Hero");
            a.setServerID("s1");
            a.setServerName("S1");
            a.setLevel(3);
            a.setLevelOld(2);
            a.setLevelNew(3);
            a.setRoleCTime("1700000000");
            sdk.submitACHV(a);
            if (type == 1) {
                assertEquals("创建角色", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
                CabbageSDKAPP.is_show_debug_ui = "false";
            }
        }
        // Five successful pushes, one for each type; the type 3 URL carries level_old, and
        // EventUtils records a register call.
        Wait.until("5 events", () -> logs("event_push HTTP_REQUEST_SUCCESS").size() == 5);
        assertTrue(logs("url =").stream().anyMatch(u -> u.contains("event_type=3") && u.contains("level_old=2")));
        assertTrue(EventUtils.CALLS.contains("register method=mobile success=true"));
    }

    @Test
    public void logoutAndExitDialog() throws Exception {
        sdk.logout();
        await("LOGOUT_SUCCESS");
        sdk.exitApp();
        // exitApp shows a CabbageExit dialog; cancel dismisses it without reporting anything, and
        // confirm reports EXIT_SUCCESS with exit_existed "0".
        CabbageExit exit = (CabbageExit) ShadowDialog.getLatestDialog();
        assertEquals("您确定要离开游戏吗？", ((TextView) exit.findViewById(res("id", "cbg_sdk_msg"))).getText().toString());
        exit.findViewById(res("id", "cbg_sdk_cancel")).performClick();
        Wait.idleFor(100);
        assertFalse(exit.isShowing());
        assertFalse(flags.contains("EXIT_SUCCESS"));
        sdk.exitApp();
        exit.findViewById(res("id", "cbg_sdk_confirm")).performClick();
        assertEquals("0", await("EXIT_SUCCESS").getString("exit_existed"));
    }

    @Test
    public void isShowLogAndLogFile() throws Exception {
        // With showing switched off, debug goes nowhere, so only "loud" reaches the tag.
        sdk.isShowLog(false);
        CabbageLog.debug("CBG_T", "quiet");
        sdk.isShowLog(true);
        CabbageLog.debug("CBG_T", "loud");
        assertEquals(1, ShadowLog.getLogsForTag("CBG_T").size());
        assertEquals("loud", ShadowLog.getLogsForTag("CBG_T").get(0).msg);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file switch is static, so the finally block turns it off again for later tests.
        field(null, CabbageLog.class, "_writeLog2File", true);
        try {
            CabbageLog.error("CBG_T", "one");
            CabbageLog.error("CBG_T", "two");
        } finally {
            field(null, CabbageLog.class, "_writeLog2File", false);
        }
        // One file per day, named by date under CABBAGE_SDK/log; only its last two lines are
        // checked, so earlier lines in the file don't matter.
        File f = new File(Environment.getExternalStorageDirectory(), "CABBAGE_SDK/log/"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_cabbage_sdk_log.txt");
        List<String> lines = Files.readAllLines(f.toPath());
        assertTrue(lines.get(lines.size() - 2).endsWith("    Error    CBG_T    one"));
        assertTrue(lines.get(lines.size() - 1).endsWith("    Error    CBG_T    two"));
    }

    @Test
    public void lifecycleReachesChannelAndAnalytics() {
        // The analytics init is recorded during setUp's onCreate; CALLS keeps each call in order.
        assertTrue(TeaAgent.CALLS.contains("init aid=164001 appName=almevia channel=示例"));
        sdk.onResume(act);
        assertEquals("onResume Activity", TeaAgent.CALLS.get(TeaAgent.CALLS.size() - 1));
        sdk.onPause(act);
        assertEquals("onPause Activity", TeaAgent.CALLS.get(TeaAgent.CALLS.size() - 1));
        // After onDestroy, logout reports nothing, so the flag list stays empty.
        sdk.onDestroy(act);
        sdk.logout();
        Wait.idleFor(100);
        assertTrue(flags.isEmpty());
    }

    @Test
    public void splashSubclassShowsImagesThenFinishes() {
        // Portrait first, then the +land qualifier switches to the horizontal image; each splash
        // shows one image, finishes after 3 s and starts UnityPlayerActivity.
        for (String pic : new String[] {"cbg_sdk_vertical_0", "cbg_sdk_horizontal_0"}) {
            if (pic.contains("horizontal")) RuntimeEnvironment.setQualifiers("+land");
            ExampleSplashActivity splash = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
            ViewSwitcher sw = splash.findViewById(res("id", "cbg_sdk_splash"));
            assertEquals(1, sw.getChildCount());
            assertEquals(res("raw", pic), shadowOf(((ImageView) sw.getChildAt(0)).getBackground()).getCreatedFromResId());
            assertFalse(splash.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(splash.isFinishing());
            assertEquals("com.unity3d.player.UnityPlayerActivity",
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sendPostPostsSignedFormAndReportsRefusal() throws Exception {
        Map<String, Object> m = new HashMap<>();
        m.put("event_type", "4");
        // A value containing '&' and '=' has to be encoded in the form, or it would split into
        // extra fields.
        m.put("yuanbao_change_msg", "gift & bonus=5");
        m.put("time", "1700000000");
        List<CabbageKVP> kv = new ArrayList<>();
        m.forEach((k, v) -> kv.add(new CabbageKVP(k, (String) v)));
        // The sign is CabbageMD5.md5 of the field map and the app key, so the server accepts this
        // form and rejects it once the sign is swapped.
        kv.add(new CabbageKVP("sign", CabbageMD5.md5(m, "cabbage-demo-key")));
        new CabbageHttp().sendPost(CabbageConf.CABBAGE_EVENT_PUSH, kv, (flag, r) -> { flags.add(flag); results.add(r); });
        assertEquals("event recorded", new JSONObject(await("HTTP_REQUEST_SUCCESS").getString("content")).getString("msg"));
        // Removes only the last entry, which is the sign, and adds a wrong one in its place.
        kv.remove(kv.size() - 1);
        kv.add(new CabbageKVP("sign", "bad"));
        new CabbageHttp().sendPost(CabbageConf.CABBAGE_EVENT_PUSH, kv, (flag, r) -> { flags.add(flag); results.add(r); });
        assertEquals(1001, await(" HTTP_REQUEST_FAIL").getInt("code"));
        // no server on that port, then a reply that is not JSON: both reported as failures
        for (String url : new String[] {"https://sdk-gateway.example:1/api/game/event_push", "https://sdk-gateway.example/protocol.html"}) {
            flags.clear();
            results.clear();
            new CabbageHttp().sendGet(url, "", CabbageConf.requestGet, (flag, r) -> { flags.add(flag); results.add(r); });
            assertEquals(url, -1, await(" HTTP_REQUEST_FAIL").getInt("code"));
        }
    }
}
