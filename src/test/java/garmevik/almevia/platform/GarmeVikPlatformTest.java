/*
 * End-to-end Robolectric tests that drive GarmeVikPlatform's login, registration, phone binding,
 * password reset, real-name, saved-account, float button, pay and role-report screens against an
 * HTTP test server at T. Each test starts from a server reset, cleared platform statics and a
 * fresh Activity, then configures the server through set and add_user before the step that reads
 * those flags. The tests act on views found by resource name and wait on toasts, on the latest
 * dialog and on the logins and pays lists that the callbacks fill. Several waits also move the
 * main looper clock on, because the platform posts delayed work.
 */
package garmevik.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import testsupport.SdkTestRunner;
import testsupport.Wait;

/** The channel's jobs through GarmeVikPlatform, as a new user, against the SDK server stand-in. */
@RunWith(SdkTestRunner.class)
public class GarmeVikPlatformTest {
    /**
     * Base URL of the test server; helpers append the endpoint names reset, set, add_user,
     * last_sms and mark_paid, and the server's state lasts until the next reset.
     */
    static final String T = "https://sdk-server.gamesdk.example/test/";
    ActivityController<Activity> ctl;
    Activity act;
    /**
     * One row per login callback, in the callback's parameter order: 0 code, 1 uid, 2 token, 3
     * nick, 4 head, 5 time, 6 sign, 7 idc; loggedIn(n) returns row n-1.
     */
    final List<String[]> logins = new ArrayList<>();
    /**
     * The code is turned into a string with "" + code so the whole row fits a String[]; a success
     * code of 0 is stored as "0".
     */
    final GarmeVikCallback cb = (code, uid, token, nick, head, time, sign, idc) ->
            logins.add(new String[] {"" + code, uid, token, nick, head, time, sign, idc});

    @Before
    public void setUp() throws Exception {
        // The reset comes first so users and flags from an earlier test cannot leak; restart()
        // follows so the activity built next talks to a new platform singleton.
        Wait.post(T + "reset", "");
        restart();
        ctl = Robolectric.buildActivity(Activity.class).setup();
        act = ctl.get();
    }

    /** The platform's state as after a new start of the app (saved preferences stay). */
    static void restart() throws Exception {
        // sInstance is not reachable from here, so reflection nulls it and the next getInstance()
        // builds a new instance.
        Field f = GarmeVikPlatform.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        GarmeVikPlatform.sActivity = null;
        // Static flags go back to their cold-start values; isFirstLogin is true again, which
        // savedAccountLogsInByItselfOnceAfterAStart relies on after its own restart().
        GarmeVikPlatform.isInited = GarmeVikPlatform.isLogined = false;
        GarmeVikPlatform.isFirstLogin = true;
        // Preferences on disk are left alone, so a restart() in mid-test behaves like relaunching
        // the app with earlier logins still saved.
        GarmeVikLocalUser.sLastLoginAccount = GarmeVikLocalUser.sLastLoginPwd = null;
        GarmeVikSDKBean.isActivation = "0";
        GarmeVikSDKBean.uuid = GarmeVikSDKBean.imei = GarmeVikSDKBean.KefuQQ = "";
    }

    /**
     * Posts form-encoded flags to the server; a flag keeps its value until changed or reset, so
     * tests can flip one flag between two logins.
     */
    static String set(String body) {
        return Wait.post(T + "set", body);
    }

    /**
     * Returns only the reply's "data" object, which carries fields such as user_id for later
     * comparison with the callback.
     */
    static JSONObject addUser(String body) throws Exception {
        return new JSONObject(Wait.post(T + "add_user", body)).getJSONObject("data");
    }

    void init() {
        // The 50 ms idle lets main-thread work posted by init run before the test goes on.
        GarmeVikPlatform.getInstance().init(act);
        Wait.idleFor(50);
    }

    int id(String name) {
        // Ids are resolved by name through the platform's resource finder, so the tests use the
        // same names as the layouts.
        return GarmeVikRESFinder.getId(act, "id", name);
    }

    /** The dialog of that class once it is the latest one shown. */
    <D extends Dialog> D dlg(Class<D> c) {
        // ShadowDialog only tracks the latest dialog, so this waits until that one has the wanted
        // class and is showing; an older dialog of the class that was covered by a newer one will
        // not match.
        later(c.getSimpleName(), () -> c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return c.cast(ShadowDialog.getLatestDialog());
    }

    void type(Dialog d, String field, String text) {
        ((EditText) d.findViewById(id(field))).setText(text);
    }

    void click(Dialog d, String button) {
        // performClick returns false when no click listener is set, so a button without a handler
        // fails with its name as the message.
        assertTrue(button, d.findViewById(id(button)).performClick());
    }

    /** Like Wait.until, but moves the clock on too, for delayed posts (the notice comes 1 s after its reply). */
    static void later(String what, BooleanSupplier c) {
        // Each poll moves the main looper on by 200 ms of fake time, so delayed posts fire during
        // the wait; enough polls can step the clock many seconds, as the 6 s wait in the init test
        // does.
        Wait.until(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return c.getAsBoolean();
        });
    }

    static void toast(String text) {
        // The toast shadow is reset after a match, so a later toast() call with the same text
        // needs a new toast rather than matching the old one.
        Wait.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Dialogs closed from a request thread close a moment after the callbacks posted before. */
    static void closed(Dialog d) {
        // Polls without moving the clock, since the close is posted from a request thread and
        // comes shortly after the callbacks.
        Wait.until("dialog closed", () -> !d.isShowing());
    }

    static String lastSms(String phone) throws Exception {
        // Reads the verification code the server recorded for that phone, so tests can type the
        // real code.
        return new JSONObject(Wait.post(T + "last_sms", "phone=" + phone)).getJSONObject("data").getString("code");
    }

    GarmeVikActivityLogin loginDialog() {
        // Each call asks the platform for login, so the latest dialog is the login dialog unless
        // something opens after it.
        GarmeVikPlatform.getInstance().doLogin(cb);
        return dlg(GarmeVikActivityLogin.class);
    }

    GarmeVikActivityLogin typeLogin(String account, String pwd) {
        GarmeVikActivityLogin d = loginDialog();
        type(d, "jd_editTextAccount", account);
        type(d, "jd_editTextPwd", pwd);
        click(d, "garmevik_btnLogin");
        return d;
    }

    String[] loggedIn(int n) {
        // Waits for at least n callbacks, then asserts exactly n, so a duplicate callback also
        // fails the test.
        Wait.until("login callback " + n, () -> logins.size() >= n);
        assertEquals(n, logins.size());
        return logins.get(n - 1);
    }

    String[] login(String account, String pwd, int n) {
        typeLogin(account, pwd);
        return loggedIn(n);
    }

    @Test
    public void initReportsActivationOnceImeiIsReadableAndShowsNotice() {
        set("notice_url=https://sdk-server.gamesdk.example/notice.html&kefu_qq=12345&activation=0");
        init();
        long t0 = SystemClock.uptimeMillis();
        // More than 6 s of fake time pass with no readable IMEI, and activation must still be "0",
        // meaning no activation report went through.
        later("5 s of the activation loop", () -> SystemClock.uptimeMillis() > t0 + 6000);
        assertEquals("no imei, no first_up", "0", GarmeVikSDKBean.isActivation);
        // Granting the permission and an IMEI lets the activation loop read the device id on its
        // next round.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000001");
        // The server still answers activation=0, so the test waits for two refusals in the log and
        // then idles 2 s more to check that no notice appeared meanwhile.
        later("two refused activations", () -> ShadowLog.getLogsForTag("garmevik_platform_sdk").stream()
                .filter(l -> l.msg.contains("activation refused")).count() >= 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse("no notice while the activation is refused", ShadowDialog.getLatestDialog() instanceof GarmeVikNotice);
        set("activation=1");
        // Once the server accepts, activation becomes "1" and the IMEI read above is stored; only
        // then does the notice dialog open.
        later("activation", () -> "1".equals(GarmeVikSDKBean.isActivation));
        assertEquals("860000000000001", GarmeVikSDKBean.imei);
        GarmeVikNotice notice = dlg(GarmeVikNotice.class);
        assertEquals("https://sdk-server.gamesdk.example/notice.html", url(notice, "garmevik_notice_webview"));
        click(notice, "hchi_notice_btn");
        assertFalse(notice.isShowing());
        // The forgot-password screen shows the kefu_qq value 12345 set at the start of this test.
        click(loginDialog(), "garmevik_textViewForgetPwd");
        GarmeVikActivityFindPwd find = dlg(GarmeVikActivityFindPwd.class);
        assertEquals("客服QQ:12345", text(find, "garmevik_textView5"));
        // Init, activation and the notice give no login callback on their own.
        assertTrue(logins.isEmpty());
    }

    String url(Dialog d, String webView) {
        // Returns the last URL the shadowed WebView loaded, not the page it shows.
        return shadowOf((WebView) d.findViewById(id(webView))).getLastLoadedUrl();
    }

    String text(Dialog d, String view) {
        return ((TextView) d.findViewById(id(view))).getText().toString();
    }

    @Test
    public void accountLoginReachesTheCallback() throws Exception {
        JSONObject u = addUser("account=player01&password=secret1&phone=13800000001");
        init();
        GarmeVikActivityLogin d = typeLogin("player01", "secret1");
        String[] r = loggedIn(1);
        assertEquals("0", r[0]);
        assertEquals(u.getString("user_id"), r[1]);
        // Token and sign are each 32 characters long, and r[5] is a non-empty time.
        assertEquals(32, r[2].length());
        assertEquals("player01", r[3]);
        assertFalse(r[5].isEmpty());
        assertEquals(32, r[6].length());
        // The dialog closes shortly after the callback, and isLogined is checked after the close.
        closed(d);
        assertTrue(GarmeVikPlatform.isLogined);
    }

    @Test
    public void loginRefusalsAndWhatFollowsALogin() throws Exception {
        addUser("account=player02&password=secret2");
        init();
        GarmeVikActivityLogin d = loginDialog();
        // With both fields empty the check happens before any request, so only a toast appears.
        click(d, "garmevik_btnLogin");
        toast("账号或者密码不能为空");
        type(d, "jd_editTextAccount", "player02");
        type(d, "jd_editTextPwd", "wrong22");
        click(d, "garmevik_btnLogin");
        // The server's error message is shown as a toast and the login dialog stays open for
        // another try.
        toast("wrong password");
        assertTrue(d.isShowing());
        set("show_bindphone=1&show_idcard=1");
        // With both flags on, the bind-phone dialog comes first; closing it closes the login
        // dialog and opens real-name verify, and the callback only arrives after leaving that too.
        type(d, "jd_editTextPwd", "secret2");
        click(d, "garmevik_btnLogin");
        click(dlg(GarmeVikActivityBindPhone.class), "jd_btnClose");
        closed(d);
        click(dlg(GarmeVikActivityRealVerify.class), "jd_btnBack");
        loggedIn(1);
        set("show_bindphone=0");
        // With bind phone off only the real-name screen follows; with both off the next login goes
        // straight to callback 3.
        typeLogin("player02", "secret2");
        click(dlg(GarmeVikActivityRealVerify.class), "jd_btnBack");
        loggedIn(2);
        set("show_idcard=0");
        login("player02", "secret2", 3);
    }

    @Test
    public void savedAccountLogsInByItselfOnceAfterAStart() throws Exception {
        addUser("account=player03&password=secret3&phone=13800000003");
        init();
        login("player03", "secret3", 1);
        // restart() keeps preferences, so the init that follows finds the account saved by the
        // first login.
        restart();
        init();
        assertTrue(GarmeVikPlatform.getInstance().mHaveAccount);
        assertEquals("player03", GarmeVikLocalUser.sLastLoginAccount);
        // On the first doLogin after a start, the dialog opens and logs in with the saved account
        // without any typing, giving callback 2.
        GarmeVikPlatform.getInstance().doLogin(cb);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof GarmeVikActivityLogin);
        loggedIn(2);
        closed(d);
        // A second doLogin in the same start only fills in the saved account and password; after
        // 500 ms the dialog is still open and the count is still 2.
        d = loginDialog();
        assertEquals("player03", ((EditText) d.findViewById(id("jd_editTextAccount"))).getText().toString());
        assertEquals("secret3", ((EditText) d.findViewById(id("jd_editTextPwd"))).getText().toString());
        Wait.idleFor(500);
        assertTrue(d.isShowing());
        assertEquals(2, logins.size());
    }

    @Test
    public void oneTapGuestLoginNeedsThePhonePermission() throws Exception {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE));
        // READ_PHONE_STATE is denied before init, so the one-tap login has no device data to use.
        tm.setReadPhoneStatePermission(false);
        init();
        // The pause and resume come before asking for the dialog; after the second pair, with
        // permission granted, the uuid has its 36 characters.
        ctl.pause().resume();
        GarmeVikActivityLogin d = loginDialog();
        click(d, "garmevik_btnQuickLogin");
        toast("无读取手机信息权限，无法一键登录，请打开此权限后重试。");
        Wait.idleFor(300);
        // The refusal opens no dialog, so the login dialog is still the latest one.
        assertSame(d, ShadowDialog.getLatestDialog());
        tm.setReadPhoneStatePermission(true);
        ctl.pause().resume();
        assertEquals(36, GarmeVikSDKBean.uuid.length());
        click(d, "garmevik_btnQuickLogin");
        // Guest login shows an alert with the generated account and password, which are stored as
        // the last login account and password.
        AlertDialog a = dlg(AlertDialog.class);
        String account = GarmeVikLocalUser.sLastLoginAccount;
        assertTrue(account.startsWith("guest"));
        assertEquals("账号 :" + account + "\n密码 :" + GarmeVikLocalUser.sLastLoginPwd + "\n请保存 !", shadowOf(a).getMessage().toString());
        // Login completes only after the alert is confirmed, and the same guest credentials then
        // work in a normal login as callback 2.
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loggedIn(1);
        closed(d);
        login(account, GarmeVikLocalUser.sLastLoginPwd, 2);
    }

    static boolean cancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so
        // scheduling a no-op task 60 s ahead is used as a probe.
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    void regist(GarmeVikActivityRegist r, String account, String pwd1, String pwd2) {
        type(r, "jd_editTextAccount", account);
        type(r, "jd_editTextPwd1", pwd1);
        type(r, "jd_editTextPwd2", pwd2);
        // Fills the three fields and presses register; every check in the test goes through this
        // one path.
        click(r, "jd_btnRegist");
    }

    @Test
    public void registerChecksItsFieldsThenSavesAndLogsIn() throws Exception {
        addUser("account=taken04&password=secret4");
        init();
        click(loginDialog(), "garmevik_btnQuickRegister");
        GarmeVikActivityRegist r = dlg(GarmeVikActivityRegist.class);
        // The agreement link starts an activity, which the test builds by hand from the recorded
        // intent.
        click(r, "jd_agreement");
        Intent page = shadowOf(act).getNextStartedActivity();
        ActivityController<GarmeVikActivityAgreement> agreementPage = Robolectric.buildActivity(GarmeVikActivityAgreement.class, page).setup();
        GarmeVikActivityAgreement agreement = agreementPage.get();
        assertEquals(GarmeVikPlatformConst.URL_AGREEMENT, shadowOf((WebView) agreement.findViewById(id("jd_webView1"))).getLastLoadedUrl());
        // Building the page shows a loading dialog with the loading image.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(id("jd_loading_img")));
        WebView web = agreement.findViewById(id("jd_webView1"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Page started then finished must leave mTimer cancelled.
        client.onPageStarted(web, GarmeVikPlatformConst.URL_AGREEMENT, null);
        client.onPageFinished(web, GarmeVikPlatformConst.URL_AGREEMENT);
        assertTrue("the timeout ends with the page", cancelled(field(agreement, "mTimer")));
        // The field is read again after a second page start and a close and destroy, so whichever
        // Timer it holds at that point is checked.
        client.onPageStarted(web, GarmeVikPlatformConst.URL_AGREEMENT, null);
        agreement.findViewById(id("jd_btnClose")).performClick();
        agreementPage.pause().stop().destroy();
        assertTrue("and with the closed screen", cancelled(field(agreement, "mTimer")));
        // The agreement box toggles on each click: the first click unticks it and register is
        // refused, the second ticks it again.
        click(r, "jd_im_choose");
        regist(r, "player04", "secret4", "secret4");
        toast("请先同意用户协议。");
        click(r, "jd_im_choose");
        regist(r, "", "secret4", "secret4");
        toast("账号密码不能为空");
        // Accounts must be 6 to 14 characters: "abcde" has 5 and "abcdefghijklmno" has 15, so both
        // are refused; the password "12345" has 5 and is refused too.
        regist(r, "abcde", "secret4", "secret4");
        toast("账号必须为6-14位");
        regist(r, "abcdefghijklmno", "secret4", "secret4");
        toast("账号必须为6-14位");
        regist(r, "player04", "12345", "12345");
        toast("密码必须为6-14位");
        regist(r, "player04", "secret4", "secret5");
        toast("确认密码不一致");
        // A taken account passes the local checks and is refused by the server, whose message
        // appears as a toast while the dialog stays open.
        regist(r, "taken04", "secret4", "secret4");
        toast("account already exists");
        assertTrue(r.isShowing());
        regist(r, "player04", "secret4", "secret4");
        loggedIn(1);
        closed(r);
        // A successful register saves the account in the local user list as well as logging in.
        assertTrue(GarmeVikLocalUser.sLocalUsers.toString().contains("\"player04\""));
    }

    @Test
    public void bindPhoneChecksNumberAndCode() throws Exception {
        addUser("account=player05&password=secret5");
        set("show_bindphone=1");
        init();
        typeLogin("player05", "secret5");
        GarmeVikActivityBindPhone b = dlg(GarmeVikActivityBindPhone.class);
        // A 10-digit number is refused locally, while the 11-digit one is sent.
        type(b, "jd_editTextPhoneNumber", "1380000000");
        click(b, "jd_btnGetVerifyCode");
        toast("请输入正确的手机号");
        type(b, "jd_editTextPhoneNumber", "13800000005");
        click(b, "jd_btnGetVerifyCode");
        Button get = b.findViewById(id("jd_btnGetVerifyCode"));
        // After sending, the button's text turns into a countdown and the button is disabled.
        Wait.until("countdown", () -> get.getText().toString().startsWith("已发送"));
        assertFalse(get.isEnabled());
        toast("verification code sent");
        // "123" is refused locally before any request; the code after that is chosen so it can
        // never equal the real one, which makes the server refuse it.
        type(b, "jd_editTextVerifyCode", "123");
        click(b, "jd_btnBindPhone");
        toast("请输入正确的验证码");
        String code = lastSms("13800000005");
        type(b, "jd_editTextVerifyCode", code.equals("0000") ? "1111" : "0000");
        click(b, "jd_btnBindPhone");
        toast("wrong verification code");
        assertTrue(logins.isEmpty());
        // Only the code the server recorded for this phone binds it, giving the first callback.
        type(b, "jd_editTextVerifyCode", code);
        click(b, "jd_btnBindPhone");
        loggedIn(1);
        closed(b);
        set("show_bindphone=0");
        // The reset flow for player05 now reaches the new-password step, which needs a phone bound
        // on the server.
        click(loginDialog(), "garmevik_textViewForgetPwd");
        GarmeVikActivityFindPwd f = dlg(GarmeVikActivityFindPwd.class);
        type(f, "jd_editTextAccount", "player05");
        click(f, "jd_btnGetVerifyCode");
        dlg(GarmeVikActivityNewPwd.class); // the code went to the phone bound above
    }

    @Test
    public void forgotPasswordResetsItThroughTheBoundPhone() throws Exception {
        addUser("account=nophone6&password=secret6");
        addUser("account=player06&password=secret6&phone=13800000006");
        init();
        click(loginDialog(), "garmevik_textViewForgetPwd");
        GarmeVikActivityFindPwd f = dlg(GarmeVikActivityFindPwd.class);
        click(f, "jd_btnGetVerifyCode");
        toast("请输入游戏账号!");
        type(f, "jd_editTextAccount", "nophone6");
        // An account with no bound phone gets the server's message and the dialog stays open.
        click(f, "jd_btnGetVerifyCode");
        toast("this account has no bound phone, please contact customer service");
        assertTrue(f.isShowing());
        // 61 s of fake time pass so any countdown started by the last request has run out and the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(f.findViewById(id("jd_btnGetVerifyCode")).isEnabled());
        type(f, "jd_editTextAccount", "player06");
        click(f, "jd_btnGetVerifyCode");
        GarmeVikActivityNewPwd n = dlg(GarmeVikActivityNewPwd.class);
        String code = lastSms("13800000006");
        // Checks run in this order: code, password length of at least 6, then matching passwords;
        // "12345" has 5 characters.
        newPwd(n, "123", "newpass6", "newpass6");
        toast("请输入验证码");
        newPwd(n, code, "12345", "12345");
        toast("密码至少需要6位");
        newPwd(n, code, "newpass6", "newpass7");
        toast("两次密码不一致，请重新输入!");
        newPwd(n, code, "newpass6", "newpass6");
        toast("密码修改成功!");
        // After the change the login dialog logs in by itself, and the first saved entry holds the
        // new password.
        loggedIn(1); // the login dialog logs in with the saved new password by itself
        assertTrue(ShadowDialog.getLatestDialog() instanceof GarmeVikActivityLogin);
        assertEquals("newpass6", GarmeVikLocalUser.sLocalUsers.getJSONObject(0).getString("pwd"));
    }

    void newPwd(GarmeVikActivityNewPwd n, String code, String pwd1, String pwd2) {
        type(n, "jd_editTextVerifyCode", code);
        type(n, "jd_editTextPwd1", pwd1);
        type(n, "jd_editTextPwd2", pwd2);
        click(n, "jd_btnChangePwd");
    }

    @Test
    public void realNameChecksNameAndIdCard() throws Exception {
        addUser("account=player07&password=secret7&phone=13800000007");
        set("show_idcard=1");
        init();
        typeLogin("player07", "secret7");
        GarmeVikActivityRealVerify r = dlg(GarmeVikActivityRealVerify.class);
        click(r, "jd_btnRegist");
        toast("姓名不能为空");
        type(r, "jd_editTextPwd1", "张三");
        click(r, "jd_btnRegist");
        toast("身份证身份证号码不能为空");
        // A 17-character number is refused and an 18-character one is accepted.
        type(r, "jd_editTextPwd2", "11010119900307001");
        click(r, "jd_btnRegist");
        toast("非法身份证号");
        assertTrue(logins.isEmpty());
        type(r, "jd_editTextPwd2", "110101199003070012");
        click(r, "jd_btnRegist");
        // The callback arrives before the confirmation alert, and the screen closes once the
        // alert's positive button is pressed.
        loggedIn(1);
        AlertDialog a = dlg(AlertDialog.class);
        assertEquals("real-name verified", shadowOf(a).getMessage().toString());
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.idleFor(50);
        assertFalse(r.isShowing());
    }

    @Test
    public void savedAccountsDialogChoosesDeletesAndAdds() throws Exception {
        init();
        // Auto login is turned off so the dialog does not log in with the saved entries by itself.
        GarmeVikLocalUser.writeAutoLogin(act, false);
        // 7,300,000 ms is 2 h 1 min 40 s, so the older entry's row reads "2小时前", while the entry
        // stamped now reads "刚刚".
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 7300000));
        GarmeVikLocalUser.writeLocalUser(act, "older008", "secret8", before);
        GarmeVikLocalUser.writeLocalUser(act, "newer008", "secret9", GarmeVikUtil.getStringDate());
        GarmeVikActivityLogin d = loginDialog();
        click(d, "garmevik_btnListAccount");
        GarmeVikDialogAcc a = dlg(GarmeVikDialogAcc.class);
        ListView list = a.findViewById(id("garmevik_show_acc"));
        // The older entry is row 0, yet the account field holds the newer one, the last one
        // written.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("older008", ((TextView) row.findViewById(id("jd_text_account"))).getText().toString());
        assertEquals("上次登陆时间：2小时前", ((TextView) row.findViewById(id("tv_show_login_time"))).getText().toString());
        View row1 = list.getAdapter().getView(1, null, list);
        assertEquals("上次登陆时间：刚刚", ((TextView) row1.findViewById(id("tv_show_login_time"))).getText().toString());
        assertEquals("newer008", ((EditText) d.findViewById(id("jd_editTextAccount"))).getText().toString());
        // Choosing a row fills both fields with that entry and closes the list.
        row.findViewById(id("rl_acc")).performClick();
        assertFalse(a.isShowing());
        assertEquals("older008", ((EditText) d.findViewById(id("jd_editTextAccount"))).getText().toString());
        assertEquals("secret8", ((EditText) d.findViewById(id("jd_editTextPwd"))).getText().toString());
        click(d, "garmevik_btnListAccount");
        a = dlg(GarmeVikDialogAcc.class);
        list = a.findViewById(id("garmevik_show_acc"));
        // The row's delete button drops one entry from the list and from sLocalUsers;
        // garmevik_del_acc then empties the list.
        list.getAdapter().getView(0, null, list).findViewById(id("jd_close_row")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, GarmeVikLocalUser.sLocalUsers.length());
        click(a, "garmevik_del_acc");
        assertEquals(0, list.getAdapter().getCount());
        // The add button closes the list and clears the account field, and nothing is left in
        // preferences.
        click(a, "garmevik_add_acc");
        assertFalse(a.isShowing());
        assertEquals("", ((EditText) d.findViewById(id("jd_editTextAccount"))).getText().toString());
        assertFalse("deleted from the saved preferences too", GarmeVikLocalUser.readLocalUser(act));
    }

    @Test
    public void loginNoticeIsShownAndClosingItCompletesTheLogin() throws Exception {
        set("notice_url=https://sdk-server.gamesdk.example/notice.html");
        addUser("account=player09&password=secret9&phone=13800000009");
        init();
        // With notice_url set, the notice opens after the login request and the callback waits
        // until it is closed.
        typeLogin("player09", "secret9");
        GarmeVikNotice n = dlg(GarmeVikNotice.class);
        assertEquals("https://sdk-server.gamesdk.example/notice.html", url(n, "garmevik_notice_webview"));
        assertTrue(logins.isEmpty());
        click(n, "hchi_notice_btn");
        loggedIn(1);
    }

    @Test
    public void floatButtonOpensTheUserCentreAfterLogin() throws Exception {
        addUser("account=player10&password=secret10&phone=13800000010");
        init();
        // The float view is showing right after init, before any login.
        GarmeVikFloatView fv = GarmeVikFloatView.getInstance(act);
        assertTrue(fv.isShowing());
        View button = fv.mView.findViewById(id("garmevik_btn"));
        button.performClick();
        // Before login the button only shows a toast.
        toast("请先登录");
        login("player10", "secret10", 1);
        Wait.idleFor(50);
        assertTrue(fv.isShowing());
        button.performClick();
        // After login the button opens the user centre with its URL and hides the float view until
        // the centre is closed.
        GarmeVikShowCenter c = dlg(GarmeVikShowCenter.class);
        assertEquals("https://sdk-server.gamesdk.example/user/center.html", url(c, "garmevik_dialog_web"));
        Wait.idleFor(50);
        assertFalse(fv.isShowing());
        click(c, "garmevik_btnClose");
        Wait.until("float shown again", fv::isShowing);
        set("float_url=");
        // With float_url empty the next login hides the float view.
        login("player10", "secret10", 2);
        Wait.until("float hidden", () -> !fv.isShowing());
    }

    final List<Object[]> pays = new ArrayList<>();

    void pay(String amount) {
        HuChipayInfo p = new HuChipayInfo();
        p.goods_id = "7";
        p.goods_name = "gems";
        p.amount = Float.parseFloat(amount);
        // nanoTime gives each order its own game trade number, so repeated pay calls never share
        // one.
        p.game_trade_no = "G" + System.nanoTime();
        p.server_id = "1";
        p.server_name = "s1";
        p.role_id = "42";
        p.role_name = "hero";
        p.role_level = 9;
        // Each pay result is appended as {code, msg} to pays.
        GarmeVikPlatform.getInstance().doPay(p, (code, msg) -> pays.add(new Object[] {code, msg}));
    }

    GarmeVikWebView payPage() {
        // Pay starts a GarmeVikWebView activity, which the test builds from the intent it
        // recorded.
        Wait.until("pay page", () -> shadowOf(act).peekNextStartedActivity() != null);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(GarmeVikWebView.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(GarmeVikWebView.class, i).setup().get();
    }

    @Test
    public void payOpensTheOrderPageWhoseResultReachesTheCallback() throws Exception {
        addUser("account=player11&password=secret11&phone=13800000011");
        init();
        // Pay before login is refused with a toast, and an amount of 0 gets the "invalid amount"
        // toast.
        pay("6");
        toast("请先登录");
        login("player11", "secret11", 1);
        pay("0");
        toast("invalid amount");
        pay("6");
        GarmeVikWebView w = payPage();
        String url = shadowOf((WebView) w.findViewById(id("garmevik_webview"))).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk-server.gamesdk.example/pay/order.html?order_no="));
        // Asking the order page with done=1 before payment returns "order not paid", and finishing
        // the page then reports PAY_UNFINISHED.
        assertTrue(Wait.post(url + "&done=1", "").contains("order not paid"));
        w.finish();
        Wait.until("pay callback", () -> pays.size() == 1);
        assertEquals(GarmeVikWebView.PAY_UNFINISHED, pays.get(0)[0]);
        pay("6");
        w = payPage();
        WebView page = w.findViewById(id("garmevik_webview"));
        url = shadowOf(page).getLastLoadedUrl();
        // mark_paid takes the order query string, after which the done page answers with a script
        // calling payResult(0, "paid").
        Wait.post(T + "mark_paid", url.substring(url.indexOf('?') + 1));
        assertTrue(Wait.post(url + "&done=1", "").contains("payResult(0, \"paid\")"));
        ((GarmeVikWebView) shadowOf(page).getJavascriptInterface("GarmeVikPay")).payResult(0, "paid");
        Wait.until("pay callback", () -> pays.size() == 2);
        assertEquals(0, pays.get(1)[0]);
        assertEquals("paid", pays.get(1)[1]);
        // A result makes the page finish itself, and a second finish() does not report again.
        assertTrue(w.isFinishing());
        w.finish();
        Wait.idleFor(100);
        assertEquals("reported once", 2, pays.size());
    }

    @Test
    public void submitRoleInfoThenLogout() throws Exception {
        addUser("account=player12&password=secret12&phone=13800000012");
        set("float_url=");
        init();
        String uid = login("player12", "secret12", 1)[1];
        GarmeVikRoleInfo role = new GarmeVikRoleInfo();
        role.cpServerId = "3";
        role.cpUid = "77";
        role.cpUserLevel = "5";
        GarmeVikPlatform.getInstance().submitRoleInfo(role);
        // The first submit stores the "jedidata_" + uid preference but leaves mUserEntered false;
        // the second sets it and stores the role id.
        assertTrue("role created", act.getPreferences(Context.MODE_PRIVATE).getBoolean("jedidata_" + uid, false));
        GarmeVikDataHelper h = GarmeVikDataHelper.getsInstance();
        assertFalse(field(h, "mUserEntered"));
        GarmeVikPlatform.getInstance().submitRoleInfo(role);
        assertTrue(field(h, "mUserEntered"));
        assertEquals("77", field(h, "mRoleId"));
        // A new level string "6" ends up as the int 6 in mlevel.
        role.cpUserLevel = "6";
        GarmeVikPlatform.getInstance().submitRoleInfo(role);
        assertEquals(6, (int) field(h, "mlevel"));
        GarmeVikFloatView fv = GarmeVikFloatView.getInstance(act);
        Wait.until("float hidden without float_url", () -> !fv.isShowing());
        // Logout shows the float view again, clears the user info, and pay then asks for login.
        GarmeVikPlatform.getInstance().doLogout();
        Wait.until("float shown", fv::isShowing);
        assertFalse(GarmeVikPlatform.isLogined);
        assertNull(GarmeVikPlatform.getInstance().mUserInfo);
        pay("6");
        toast("请先登录");
    }

    @SuppressWarnings("unchecked")
    static <V> V field(Object o, String name) throws Exception {
        // getDeclaredField only searches the object's own class, not its superclasses; the
        // unchecked cast fails at the caller if V is the wrong type.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (V) f.get(o);
    }

    @Test
    public void startActivityButtonsDoWhatTheirCodeSays() throws Exception {
        addUser("account=player13&password=secret13&phone=13800000013");
        GarmeVikStartActivity s = Robolectric.buildActivity(GarmeVikStartActivity.class).setup().get();
        // Creating the start activity registers it as the platform's activity.
        assertSame(s, GarmeVikPlatform.sActivity);
        s.findViewById(id("btnStart")).performClick();
        GarmeVikActivityLogin d = dlg(GarmeVikActivityLogin.class);
        type(d, "jd_editTextAccount", "player13");
        type(d, "jd_editTextPwd", "secret13");
        click(d, "garmevik_btnLogin");
        // Pay from this screen finished without paying reports code -1 through a toast.
        toast("登录成功，点击进入游戏!");
        s.findViewById(id("btnPay")).performClick();
        Wait.until("pay page", () -> shadowOf(s).peekNextStartedActivity() != null);
        Intent i = shadowOf(s).getNextStartedActivity();
        Robolectric.buildActivity(GarmeVikWebView.class, i).setup().get().finish();
        toast("支付结果code=-1; msg=支付未完成");
        s.findViewById(id("btnLogout")).performClick();
        assertFalse(GarmeVikPlatform.isLogined);
        // After logout a new login dialog opens, not the earlier one.
        assertNotSame(d, dlg(GarmeVikActivityLogin.class));
        // These three buttons accept clicks but start no activity and show no toast.
        for (String b : new String[] {"btnPaySuccess", "btnEnterGame", "btnAddLink"}) {
            assertTrue(b, s.findViewById(id(b)).performClick());
        }
        Wait.idleFor(200);
        assertNull(shadowOf(s).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
