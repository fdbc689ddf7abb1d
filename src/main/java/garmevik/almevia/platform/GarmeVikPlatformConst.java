/*
 * Holds the HTTP endpoint URLs of the platform server and the field-name strings used as request
 * keys. The final URLs are fixed, while URL_LOGIN, URL_CREATE_ORDER, URL_AGREEMENT, URL_WEB_NEWS
 * and every field-name constant are plain static fields that any code may reassign at runtime.
 * setUrlPrefix is the only method here and changes URL_LOGIN alone.
 */
package garmevik.almevia.platform;

public class GarmeVikPlatformConst {
    public static final String URL_BIND_PHONE = "https://sdk-server.gamesdk.example/api/user/bind_phone";//绑定手机接口
    public static final String URL_FIRST_NOTICE = "https://sdk-server.gamesdk.example/api/user/first_notice";
    public static final String URL_FIRST_UP = "https://sdk-server.gamesdk.example/api/user/first_up";
    public static final String URL_FOUND_PASSWORD = "https://sdk-server.gamesdk.example/api/user/found";  //找回密码
    public static final String URL_GUEST_REGISTER = "https://sdk-server.gamesdk.example/api/user/register_guest";   //游客注册接口
    public static final String URL_ID_CARD = "https://sdk-server.gamesdk.example/api/user/idcard";      //实名验证
    public static final String URL_PHONE_CODE = "https://sdk-server.gamesdk.example/api/user/phone_code";   //手机验证码
    public static final String URL_REGISER_ACCOUNT = "https://sdk-server.gamesdk.example/api/user/register_account";  //账号密码注册


    /**
     * Not final so that setUrlPrefix can rewrite it; readers see whatever value was last assigned,
     * not necessarily the one written here.
     */
    public static String URL_LOGIN = "https://sdk-server.gamesdk.example/api/user/login";
    public static String URL_CREATE_ORDER = "https://sdk-server.gamesdk.example/api/pay/create";
    /**
     * Bare host with no path and no trailing slash, so any path appended to it has to start with a
     * slash.
     */
    public static final String URL_HOST = "https://sdk-server.gamesdk.example";
    public static String URL_AGREEMENT = "https://sdk.server.gamesdk.example/protocol.html";
    public static String URL_WEB_NEWS = "http://myplatform.studio.example/platform/v1/app_news.php";

    /**
     * Each value is the literal key text, for example URL_POST_FIELDS_KEY_PWD_NEW holds "pwdnew",
     * so editing a value changes the key name itself rather than just the constant.
     */
    public static String URL_POST_FIELDS_KEY_APP_ID = "app_id";
    public static String URL_POST_FIELDS_KEY_APP_KEY = "app_key";
    public static String URL_POST_FIELDS_KEY_ACCOUNT = "account";
    public static String URL_POST_FIELDS_KEY_PWD = "pwd";
    public static String URL_POST_FIELDS_KEY_PWD_NEW = "pwdnew";
    public static String URL_POST_FIELDS_KEY_FUNC = "func";
    public static String URL_POST_FIELDS_KEY_UID = "uid";
    public static String URL_POST_FIELDS_KEY_TOKEN = "token";
    public static String URL_POST_FIELDS_KEY_CODE = "code";
    public static String URL_POST_FIELDS_KEY_IS_GUEST = "is_guest";
    public static String URL_POST_FIELDS_KEY_CHANNEL = "channel";
    public static String URL_POST_FIELDS_KEY_PHONE = "phone";
    public static String URL_POST_FIELDS_KEY_DEVICE_ID = "device_id";
    public static String URL_POST_FIELDS_KEY_DEVICE_TYPE = "device_type";

    public static String URL_POST_FIELDS_KEY_SERVER_ID = "server_id";
    public static String URL_POST_FIELDS_KEY_ROLE_ID = "role_id";
    public static String URL_POST_FIELDS_KEY_EVENT = "event";
    public static String URL_POST_FIELDS_KEY_COUNT = "count";
    public static String URL_POST_FIELDS_KEY_MIN_NID = "min_nid";
    public static String URL_POST_FIELDS_KEY_CONTENT = "content";
    public static String URL_POST_FIELDS_KEY_CP_ORDER_ID = "cp_order_id";
    public static String URL_POST_FIELDS_KEY_CP_PRODUCT_NAME = "cp_product_name";
    public static String URL_POST_FIELDS_KEY_CP_PRODUCT_DESC = "cp_product_desc";
    public static String URL_POST_FIELDS_KEY_CP_PAY_FEE = "cp_pay_fee";

    public static String URL_POST_FIELDS_KEY_REAL_NAME = "real_name";
    public static String URL_POST_FIELDS_KEY_ID_CARD = "idcard";

    /**
     * Replaces every occurrence of that prefix inside URL_LOGIN with url and leaves the other URLs
     * alone; where the prefix does not occur, URL_LOGIN keeps its value. replaceAll reads its
     * first argument as a regular expression and url as a replacement string, so each '.' in the
     * prefix matches any character and a '$' or '\' in url is interpreted rather than copied.
     */
    public static void setUrlPrefix(String url) {
        URL_LOGIN = URL_LOGIN.replaceAll("http://myplatform.studio.example/platform/v1/", url);
    }
}
