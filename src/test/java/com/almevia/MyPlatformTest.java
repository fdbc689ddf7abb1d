/*
 * Robolectric tests that call MyPlatform's static entry points the way the game does, after a real
 * UnityPlayerActivity setup. They check what comes out: messages queued in UnityPlayer.MESSAGES,
 * started activities and services, dialogs, log lines and recorded analytics calls. setUp resets
 * the test server, clears static singletons and recorded lists by reflection, and times the
 * activity launch. Helpers drive the channel login dialog, wait for asynchronous results, and
 * select messages by callback method name.
 */
package com.almevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.fromGame;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.getui.push.CustomIntentService;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import channel.garmevik.sdk.CabbageClientSDK;
import garmevik.almevia.platform.GarmeVikCallback;
import garmevik.almevia.platform.GarmeVikLocalUser;
import garmevik.almevia.platform.GarmeVikPlatform;
import garmevik.almevia.platform.GarmeVikWebView;
import jedi.cabbagesdk.module.CabbageSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.SdkTestRunner;
import testsupport.Wait;

/** MyPlatform's jobs as the Unity game calls them, from the launcher down to the SDK server stand-in. */
@RunWith(SdkTestRunner.class)
public class MyPlatformTest {
    /**
     * Base address of the test server; the tests post to its reset, add_user and mark_paid paths.
     */
    static final String T = "https://sdk-server.gamesdk.example/test/";
    /**
     * otherParams is itself a JSON string, hence the double escaping. %s takes the game trade
     * number so each order differs, and role_level stays a number while the other values are
     * strings.
     */
    static final String PAY = "{\"callback\":\"Main:OnPay\",\"otherParams\":\"{\\\"goods_id\\\":\\\"g60\\\","
            + "\\\"goods_name\\\":\\\"Gems\\\",\\\"amount\\\":\\\"6\\\",\\\"game_trade_no\\\":\\\"%s\\\",\\\"server_id\\\":"
            + "\\\"s1\\\",\\\"server_name\\\":\\\"One\\\",\\\"role_id\\\":\\\"7\\\",\\\"role_name\\\":\\\"Hero\\\","
            + "\\\"role_level\\\":5}\"}";
    Application app;
    ActivityController<UnityPlayerActivity> ctl;
    UnityPlayerActivity act;
    /**
     * Wall-clock bounds around activity setup, used to bound the reported init time in
     * gettersAnswerFromConfiguration.
     */
    long launchStart, launchEnd;

    @Before
    public void setUp() throws Exception {
        // Static fields survive between tests in one JVM. Resetting the server and clearing the
        // singletons and init flags lets login ids asserted as absolute values, such as 500001,
        // hold for every test.
        Wait.post(T + "reset", "");
        set(CabbageSDK.class, "sInst", null);
        set(CabbageClientSDK.class, "sInst", null);
        set(GarmeVikPlatform.class, "sInstance", null);
        set(GarmeVikPlatform.class, "isInited", false);
        set(GarmeVikPlatform.class, "isFirstLogin", true);
        GarmeVikLocalUser.sLastLoginAccount = GarmeVikLocalUser.sLastLoginPwd = null;
        // Shared static recordings, cleared so that assertions see only this test's calls.
        UnityPlayer.MESSAGES.clear();
        EventUtils.CALLS.clear();
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built so that startup code sees these permissions.
        // gettersAnswerFromConfiguration later denies READ_PHONE_STATE on purpose.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launchStart = System.currentTimeMillis();
        // setup() runs create, start, resume and visible synchronously, so launchEnd marks when
        // the game activity is ready.
        ctl = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        launchEnd = System.currentTimeMillis();
        act = ctl.get();
    }

    /**
     * The null target works only because every field set this way is static.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    int id(String name) {
        return act.getResources().getIdentifier(name, "id", act.getPackageName());
    }

    /**
     * Each entry is read as {receiver, method, payload} and matched on the method. The list is
     * locked while it is streamed.
     */
    static List<String[]> sent(String method) {
        synchronized (UnityPlayer.MESSAGES) {
            return UnityPlayer.MESSAGES.stream().filter(m -> m[1].equals(method)).collect(Collectors.toList());
        }
    }

    /**
     * Waits until at least one message for the method exists, then parses the newest payload, so a
     * repeated callback yields its latest result.
     */
    static JSONObject await(String method) throws Exception {
        Wait.until(method, () -> !sent(method).isEmpty());
        List<String[]> s = sent(method);
        return new JSONObject(s.get(s.size() - 1)[2]);
    }

    /** Types the account into the channel's login dialog and presses its login button. */
    void channelLogin(String account) {
        // Registers the account first, so the dialog login can succeed; the password is always
        // "pw" plus the account.
        Wait.post(T + "add_user", "account=" + account + "&password=pw" + account);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(id("jd_editTextAccount"))).setText(account);
        ((EditText) d.findViewById(id("jd_editTextPwd"))).setText("pw" + account);
        d.findViewById(id("garmevik_btnLogin")).performClick();
    }

    JSONObject login() throws Exception {
        // The callback text names the receiver and the method, and the result is later matched on
        // "OnLogin".
        fromGame(() -> MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}"));
        channelLogin("player1");
        return await("OnLogin");
    }

    Intent nextStarted() {
        Intent[] i = new Intent[1];
        // Each getNextStartedActivity call consumes one recorded intent; the array lets the lambda
        // hand that intent out.
        Wait.until("an activity start", () -> (i[0] = shadowOf(app).getNextStartedActivity()) != null);
        return i[0];
    }

    @Test
    public void initHandsPushIdStartsSdkAndRemovesOldUpdateFile() throws Exception {
        // Drains every service started during setup and keeps the last one aimed at
        // CustomIntentService. Running that service makes a push id available.
        Intent push = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(CustomIntentService.class.getName())) push = i;
        }
        Robolectric.buildService(CustomIntentService.class, push).create().startCommand(0, 1);
        String pushId = MyPlatform.getDevicePushId(null);
        assertEquals(32, pushId.length());
        assertSame(act, CabbageSDK.uiActivity);
        assertSame(act, GarmeVikPlatform.sActivity);
        assertEquals("garmevik", TalkingDataHelper.sChannel);

        // A leftover update package in the files directory must be deleted by the next launch.
        File old = new File(act.getFilesDir(), "game.apk");
        assertTrue(old.createNewFile());
        // The second launch must start the push service again, now passing the stored push id as
        // gt_client_id.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertFalse(old.exists());
        Intent again = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) again = i;
        assertEquals(pushId, again.getStringExtra("gt_client_id"));
    }

    @Test
    public void lifecycleCallsReachSdk() throws Exception {
        TeaAgent.CALLS.clear();
        // Of this sequence, only pause and resume may reach TeaAgent.
        ctl.pause().stop().restart().resume().newIntent(new Intent("game.intent"));
        assertEquals("[onPause UnityPlayerActivity, onResume UnityPlayerActivity]",
                TeaAgent.CALLS.toString());
        // After the activity is destroyed, confirming exit must not ask the game to exit. idleFor
        // gives a late message time to appear.
        ctl.pause().stop().destroy();
        MyPlatform.PlatformDoSdkExit(null);
        ShadowDialog.getLatestDialog().findViewById(id("cbg_sdk_confirm")).performClick();
        Wait.idleFor(200);
        assertTrue(sent("RequestExitGame").isEmpty());
    }

    @Test
    public void loginSendsAccountToCallback() throws Exception {
        JSONObject m = login();
        // Code 1 is success; the first account after a reset is expected to get id 500001.
        assertEquals(1, m.getInt("code"));
        assertEquals("500001", m.getString("login_id"));
        assertEquals(32, m.getString("login_session").length());
        assertEquals("garmevik", m.getString("login_type"));
        assertEquals("success", m.getString("msg"));
        assertEquals("Main", sent("OnLogin").get(0)[0]);
    }

    @Test
    public void switchAccountLogsOutThenLogsInAndSdkLoginSendsAccountChangeOnce() throws Exception {
        // Pressing login again without typing must sign the same account in with a new session.
        String first = login().getString("login_session");
        fromGame(() -> MyPlatform.PlatformSwitchAccount("{\"callback\":\"Main:OnSwitch\"}"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(id("garmevik_btnLogin")).performClick();
        JSONObject m = await("OnSwitch");
        assertEquals("500001", m.getString("login_id"));
        assertNotEquals(first, m.getString("login_session"));

        // A login started inside the SDK with another account must reach the game once as
        // OnAccountChangeInGame, with no second OnLogin.
        CabbageSDK.getsInst().login();
        channelLogin("player2");
        assertEquals("500002", await("OnAccountChangeInGame").getString("login_id"));
        Wait.idleFor(300);
        assertEquals(1, sent("OnAccountChangeInGame").size());
        assertEquals(1, sent("OnLogin").size());
    }

    @Test
    public void payReportsClosedUnpaidAndPaidOrders() throws Exception {
        login();
        MyPlatform.PlatformPay(String.format(PAY, "T-1"));
        ActivityController<GarmeVikWebView> page = Robolectric.buildActivity(GarmeVikWebView.class, nextStarted()).setup();
        page.get().finish();
        JSONObject m = await("OnPay");
        assertEquals(-1, m.getInt("code"));

        // Without clearing, await would return at once with the earlier -1 result.
        UnityPlayer.MESSAGES.clear();
        MyPlatform.PlatformPay(String.format(PAY, "T-2"));
        String url = nextStarted().getStringExtra("url");
        page = Robolectric.buildActivity(GarmeVikWebView.class, new Intent().putExtra("url", url)).setup();
        // The order number is the text after order_no= in the pay URL. Once it is marked paid, the
        // page's done response contains the payResult call.
        Wait.post(T + "mark_paid", "order_no=" + url.replaceAll(".*order_no=", ""));
        // Pulls the code and message out of the payResult(code, "msg") text and delivers them the
        // way the page's script would.
        Matcher r = Pattern.compile("payResult\\((-?\\d+), \"([^\"]*)\"\\)").matcher(Wait.post(url + "&done=1", ""));
        assertTrue(r.find());
        page.get().payResult(Integer.parseInt(r.group(1)), r.group(2));
        m = await("OnPay");
        assertEquals(0, m.getInt("code"));
        assertEquals("paid", m.getString("msg"));
        // A paid order must also be recorded as a purchase event for goods g60 named Gems.
        assertTrue(EventUtils.CALLS.toString().contains("purchase type=default name=Gems id=g60"));
    }

    /**
     * Keeps the event-push parameter logs and the "event recorded" logs under JEDI_XCC, in log
     * order.
     */
    List<String> events() {
        return ShadowLog.getLogsForTag("JEDI_XCC").stream().map(l -> l.msg)
                .filter(s -> s.startsWith("pushEventData_requestParams") || s.contains("event recorded"))
                .collect(Collectors.toList());
    }

    @Test
    public void createAndSubmitUinfoReportTheRole() throws Exception {
        login();
        MyPlatform.PlatformCreateUinfo("{\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":123,"
                + "\"role_name\":\"Hero\",\"role_level\":5}");
        // A numeric role_id of 123 is stored as the text "123".
        assertEquals("123", TalkingDataHelper.sAccount);
        assertEquals("One", TalkingDataHelper.sGameServer);
        assertEquals(5, TalkingDataHelper.sLevel);
        assertEquals("[register method=mobile success=true]", EventUtils.CALLS.toString());
        // Creating the role alone must give two pushes: event_type 1 with the role id, then
        // event_type 2 with the logged-in user id 500001.
        Wait.until("two events recorded", () -> events().stream().filter(s -> s.contains("event recorded")).count() == 2);
        List<String> sentEvents = events().stream().filter(s -> s.startsWith("push")).collect(Collectors.toList());
        assertTrue(sentEvents.get(0).contains("event_type=1") && sentEvents.get(0).contains("role_id=123"));
        assertTrue(sentEvents.get(1).contains("event_type=2") && sentEvents.get(1).contains("user_id=500001"));
    }

    @Test
    public void sdkExitConfirmRequestsGameExit() throws Exception {
        assertEquals("1", MyPlatform.PlatformIsNeedSdkExit(null));
        fromGame(() -> MyPlatform.PlatformDoSdkExit(null));
        ShadowDialog.getLatestDialog().findViewById(id("cbg_sdk_confirm")).performClick();
        Wait.until("exit", () -> !sent("RequestExitGame").isEmpty());
        assertEquals("Main", sent("RequestExitGame").get(0)[0]);
        // Confirming exit sends RequestExitGame to Main with an empty payload.
        assertEquals("", sent("RequestExitGame").get(0)[2]);
    }

    /** Fails for a button that its window or a parent shows only in part. */
    static void assertButtonsWhole(View v) {
        // A button passes only when its visible rectangle is as tall as the button. A failure
        // names the button's resource entry.
        if (v instanceof Button) {
            Rect shown = new Rect();
            assertTrue(v.getResources().getResourceEntryName(v.getId()),
                    v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertButtonsWhole(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * A 640 by 360 dp landscape screen, where any dialog taller than 360 dp would be clipped.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-hdpi")
    public void loginRegisterAndExitDialogsShowWholeInLandscape() throws Exception {
        fromGame(() -> MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}"));
        Dialog login = ShadowDialog.getLatestDialog();
        assertButtonsWhole(login.getWindow().getDecorView());
        login.findViewById(id("garmevik_btnQuickRegister")).performClick();
        // The register dialog opens asynchronously, so the test waits for a new latest dialog and
        // then lets layout settle.
        Wait.until("register dialog", () -> ShadowDialog.getLatestDialog() != login);
        Wait.idleFor(50);
        assertButtonsWhole(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        fromGame(() -> MyPlatform.PlatformDoSdkExit(null));
        assertButtonsWhole(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void gettersAnswerFromConfiguration() throws Exception {
        assertEquals("garmevik", MyPlatform.PlatformGetName(null));
        // Every getter returns text, so numeric settings are compared as strings.
        assertEquals("21", MyPlatform.PlatformGetChannel(null));
        assertEquals("9999", MyPlatform.getAdsChannel(null));
        assertEquals("2", MyPlatform.getLogoType(null));
        assertEquals("0", MyPlatform.getGameConfig("Oversea"));
        assertNull(MyPlatform.getGameConfig("Nothing"));
        assertEquals("{\"DefaultLang\":\"zh-CN\",\"LangMode\":1}", MyPlatform.getSDKConfig(null));
        assertEquals(Build.MODEL, MyPlatform.getDeviceModel(null));
        // The device id must be a 36-character UUID string equal to the one AppUtils gives for the
        // app.
        assertEquals(36, MyPlatform.getDeviceId(null).length());
        assertEquals(MyPlatform.getDeviceId(null), AppUtils.getDeviceUUID(app));
        assertEquals("com.almevia.p21.garmevik", MyPlatform.getPackageName(null));
        assertEquals("en", MyPlatform.getLanguage(null));
        assertEquals("https://sdk-server.example/", MyPlatform.getMainServerUrl(null));
        assertEquals("android", MyPlatform.getPlatformOS(null));
        assertEquals("CN", MyPlatform.getAppCountry(null));
        // Denied after startup, so an empty IMEI proves the permission is checked again on each
        // call.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("", MyPlatform.getDeviceImei(null));

        // took must fall between the time from launchEnd to this call and the time from
        // launchStart to now.
        Thread.sleep(100);
        long callStart = System.currentTimeMillis();
        MyPlatform.gameInitSuccess("{\"step\":\"ready\"}");
        long took = Long.parseLong(MyPlatform.getInitTimeMillis(null));
        assertTrue(took >= callStart - launchEnd && took <= System.currentTimeMillis() - launchStart);
        assertTrue(ShadowLog.getLogsForTag("DeviceInfo").get(0).msg.contains("params={\"step\":\"ready\"}"));
    }

    @Test
    public void clipboardReturnsTextStoredByPreviousRead() throws Exception {
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("c", "code-1"));
        // Each read returns the text saved by the previous read and then saves the current clip.
        // The read after code-2 is set therefore still returns code-1.
        fromGame(() -> MyPlatform.getClipBoardString(null));
        Wait.idleFor(50);
        cm.setPrimaryClip(ClipData.newPlainText("c", "code-2"));
        assertEquals("code-1", fromGame(() -> MyPlatform.getClipBoardString(null)));
        Wait.idleFor(50);
        assertEquals("code-2", fromGame(() -> MyPlatform.getClipBoardString(null)));
    }

    @Test
    public void openUrlAndKefuOpenWebViewActivity() throws Exception {
        MyPlatform.openUrlInApp("https://sdk-server.gamesdk.example/notice.html");
        Intent i = nextStarted();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        // The page's content frame is expected to hold the WebView as its first child.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://sdk-server.gamesdk.example/notice.html", shadowOf(web).getLastLoadedUrl());

        MyPlatform.PlatformOpenKefu("{\"role_id\":\"7\"}");
        // The support address must append the device model, device id, language, country and the
        // role_id from the game's JSON.
        assertEquals("http://support-gate.example/gate.php?pid=p16s&pltid=0&uphone=" + Build.MODEL
                + "&platform=garmevik&deviceId=" + MyPlatform.getDeviceId(null) + "&lang=en&country=US&role_id=7",
                nextStarted().getStringExtra("url"));
    }

    @Test
    public void packageUpdateDownloadsAndInstalls() throws Exception {
        // no server on that port: the size is unknown and the download fails with a message
        MyPlatform.doPackageUpdate("{\"url\":\"https://sdk-server.example:1/update/game.apk\",\"mode\":1,\"force\":0}");
        Wait.until("size question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("新版本大小:unknown"));
        // Here the negative button starts the download; in packageUpdateWebModeCancelAndBadJson
        // the positive button only closes the dialog.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Wait.until("download failure", () -> ShadowDialog.getLatestDialog() != progress
                && "下载失败".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        assertFalse(progress.isShowing());

        MyPlatform.doPackageUpdate("{\"url\":\"https://sdk-server.example/update/game.apk\",\"mode\":1,\"force\":0}");
        Wait.until("size question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString().equals("发现新版本"));
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // 4096 bytes divided by 1024 with two decimals gives 4.00KB.
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("新版本大小:4.00KB"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The installer intent must point at the full 4096-byte file, and the game activity must
        // be finishing.
        assertEquals(4096, apk.length());
        assertTrue(act.isFinishing());
    }

    @Test
    public void copyAssetBundleZipCopiesTheAsset() throws Exception {
        File out = new File(act.getFilesDir(), "bundle.zip");
        MyPlatform.copyAssetBundleZip(out.getPath());
        ByteArrayOutputStream asset = new ByteArrayOutputStream();
        try (InputStream in = act.getAssets().open("AssetBundle.zip")) {
            in.transferTo(asset);
        }
        assertTrue(asset.size() > 0);
        // ISO-8859-1 maps each byte to one character, so comparing the two strings compares the
        // bytes.
        assertEquals(new String(asset.toByteArray(), "ISO-8859-1"), new String(Files.readAllBytes(out.toPath()), "ISO-8859-1"));
    }

    @Test
    public void doCallbackWithParamsSendsParams() {
        // The callback is split at ':' into Shop and OnGoods, and the second argument is sent
        // unchanged.
        MyPlatform.doCallbackWithParams("{\"callback\":\"Shop:OnGoods\"}", "{\"n\":3}");
        assertEquals("Shop", sent("OnGoods").get(0)[0]);
        assertEquals("{\"n\":3}", sent("OnGoods").get(0)[2]);
    }

    @Test
    public void failuresAreOnlyLoggedAndBadInputReportsNothing() throws Exception {
        // a channel login whose token the aggregator refuses: only logged
        MyPlatform.PlatformLogin("{\"callback\":\"Main:OnLogin\"}");
        // Reflection reaches the private login callback, so the test can feed it a result that the
        // server refuses.
        Field f = GarmeVikPlatform.class.getDeclaredField("mLoginCallback");
        f.setAccessible(true);
        ((GarmeVikCallback) f.get(GarmeVikPlatform.getInstance())).callback(0, "100001", "forged", "n", "", "1", "s", "0");
        Wait.until("login failure log", () -> ShadowLog.getLogsForTag("MyPlatform").stream()
                .anyMatch(l -> l.msg.equals("channel login check failed")));
        // a role_id that is not a number: nothing recorded or reported
        TalkingDataHelper.sAccount = null;
        // Because "abc" is not a number, neither create nor submit may record or report anything.
        MyPlatform.PlatformCreateUinfo("{\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":\"abc\",\"role_level\":5}");
        MyPlatform.PlatformSubmitUinfo("{\"server_id\":\"s1\",\"server_name\":\"One\",\"role_id\":\"abc\",\"role_level\":5}");
        // a callback without ':' is logged and dropped
        MyPlatform.doCallbackWithParams("{\"callback\":\"NoColon\"}", "{}");
        assertTrue(ShadowLog.getLogsForTag("MyPlatform").stream().anyMatch(l -> l.msg.equals("callback str:NoColon error")));
        // the exit dialog's cancel only closes it
        MyPlatform.PlatformDoSdkExit(null);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(id("cbg_sdk_cancel")).performClick();
        Wait.idleFor(300);
        assertFalse(exit.isShowing());
        // None of the steps above may reach the game, the analytics recordings or the event log.
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
        assertNull(TalkingDataHelper.sAccount);
        assertTrue(EventUtils.CALLS.isEmpty());
        assertTrue(events().isEmpty());
    }

    @Test
    public void packageUpdateWebModeCancelAndBadJson() throws Exception {
        MyPlatform.doPackageUpdate("{\"url\":\"https://sdk-server.example/update/game.apk\",\"mode\":1,\"force\":0}");
        Wait.until("size question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must only close the question: nothing is downloaded and the game
        // keeps running.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idleFor(300);
        assertFalse(ask.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(act.isFinishing());

        // Mode 2 must open the URL with a view intent instead of downloading it.
        MyPlatform.doPackageUpdate("{\"url\":\"https://sdk-server.example/game\",\"mode\":2,\"force\":0}");
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("点击确定前往下载更新", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://sdk-server.example/game", web.getDataString());

        ShadowDialog.reset();
        // Truncated JSON must be ignored without showing any dialog.
        MyPlatform.doPackageUpdate("{\"url\":");
        Wait.idleFor(100);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
