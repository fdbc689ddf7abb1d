/*
 * Holds the string keys for manifest meta-data, shared request parameters, device info, the
 * response code, payment, real-name and registration payloads, so callers build and parse JSON
 * with the same names.
 */
package garmevik.almevia.platform;

/**
 * 常量定义
 */
public class GarmeVikConst {

    /** mate data */
    public static final String META_DATA_GAMEID = "game_id";
    /**
     * Read alongside META_DATA_GAMEID as a meta-data key.
     */
    public static final String META_PACKAGE_ID = "package_id";

// 请求公共参数
    /** UUID TOKEN */
    public static final String TOKEN = "token";
    /**
     * UUID, TOKEN, TIMESTAMP and SIGN are the common request fields grouped above.
     */
    public static final String UUID = "uuid";
    public static final String TIMESTAMP = "time";
    public static final String SIGN = "sign";
// 设备参数
    /** 设备参数 */
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_FACTORY = "device_factory";
    public static final String DEVICE_SYSTEM = "device_system";
    public static final String DEVICE_OS = "device_os";
    public static final String DEVICE_SCREEN = "device_screen";
    public static final String DEVICE_NUM = "device_num";

    /** 基础参数 */
    public static final String SDK_VERSION = "sdk_version";
    public static final String API_SOURCE = "api_source";
    public static final String NET_WORK = "net_work";
    public static final String IMEI = "imei";
    public static final String MAC = "mac";
// 响应状态参数
    /** 返回码 */
    public static final String CODE = "code";
// 用户信息关键字
    /** 登录用户参数 */
    public static final String LOGIN_USER_ID = "user_id";

// 充值信息关键字
    /** 充值参数 */
    public static final String PAY_USER_ID = "user_id";
    public static final String PAY_SERVER_ID = "server_id";
    public static final String PAY_ROLE_ID = "role_id";
    public static final String PAY_GOODS_NAME = "goods_name";
    public static final String PAY_GOODS_ID = "goods_id";
    public static final String PAY_AMOUNT = "amount";
    public static final String PAY_GAME_TRADE_NO = "game_trade_no";

    /**
     * Role and server names sit beside the IDs in payment data.
     */
    public static final String PAY_ROLE_NAME = "role_name";
    public static final String PAY_ROLE_LEVEL = "role_level";
    public static final String PAY_SERVER_NAME = "server_name";


// 实名认证关键字
    /** 姓名 */
    public static final String NAME = "name";
    /**
     * Paired with NAME as the real-name verification fields.
     */
    public static final String CARD = "card";

// 注册关键字
    /** 用户名 或者 手机号码 */
    public static final String ACCOUNT = "account";
    /**
     * 登录密码 , 注册密码
     */
    public static final String PASSWORD = "password";
    /** 手机号码 */
    public static final String PHONE_NUM = "phone";
    /**
     * TYPE has no group comment; it is listed with the phone number key.
     */
    public static final String TYPE = "type";
}
