/*
 * Holds only string constants: callback type names for listeners, Bundle keys for login, role,
 * pay, report and device data, and manifest meta-data names. Matching between writers and readers
 * is by exact string, so changing a value changes the entry both sides use, while renaming a
 * constant does not. Several constants in different groups share one string, so a Bundle can hold
 * only one value for all of them.
 */
package com.belvino.cabbagesdk.base;

public class CabbageBean {

	/**退出游戏**/
	public static final String EXIT_FAIL = "EXIT_FAIL";
	/**
	 * CabbageExit sends EXIT_FAIL when its cancel button closes the dialog and EXIT_SUCCESS when
	 * the confirm button does.
	 */
	public static final String EXIT_SUCCESS = "EXIT_SUCCESS";

	/**游戏初始化**/
	public static final String INIT_FAIL = "INIT_FAIL";
	/**
	 * Each FAIL/SUCCESS pair names the two outcomes of one operation, passed as callBackType
	 * through onCabbageCallBack to the registered listener.
	 */
	public static final String INIT_SUCCESS = "INIT_SUCCESS";

	/**游戏登录**/
	public static final String LOGIN_FAIL = "LOGIN_FAIL";
	public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";

	/**游戏登出**/
	public static final String LOGOUT_FAIL = "LOGOUT_FAIL";
	public static final String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";

	/**游戏支付**/
	public static final String PAY_FAIL = "PAY_FAIL";
	public static final String PAY_SUCCESS = "PAY_SUCCESS";

	/**游戏切换账户**/
	public static final String SWITCH_ACCOUNT_FAIL = "SWITCH_ACCOUNT_FAIL";
	public static final String SWITCH_ACCOUNT_SUCCESS = "SWITCH_ACCOUNT_SUCCESS";

	public static final String HTTP_REQUEST_SUCCESS = "HTTP_REQUEST_SUCCESS";
	public static final String HTTP_REQUEST_FAIL = " HTTP_REQUEST_FAIL";



	/**屏幕捕获**/
	public static final String START_CAPTURER = "START_CAPTURER";

	/**  CabbageGame  **/
	public static final String EXIT_EXISTED = "exit_existed";

    /**  北瓜接入数据相关  **/

    /** 统一参数  **/
    public static final String GAME_USER_ID = "user_id";
    public static final String USER_HEAD = "user_head";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String ACCOUNT_NAME = "user_name";
    public static final String PAY_GAME_TRADE_NO = "game_trade_no";
    public static final String ACCOUNT_OPEN_ID = "openid";
    public static final String IMEI = "imei";
    public static final String UUID = "uuid";
    public static final String PACKAGE_NAME = "package_name";
    public static final String SDK_INFO = "sdk_info";
    public static final String SERIAL_NUMBER = "serial";
    public static final String MAC = "mac";
    public static final String IP = "ip";
    public static final String SIGN = "sign";
    /**
     * Same value as SIGN. PAY_SIGN and REPORT_SIGN below are also "sign", so all four address one
     * Bundle entry.
     */
    public static final String LOTIN_SIGN = "sign";
    public static final String SDK_VERSION = "sdk_version";
    public static final String GAME_SERVER_ID = "server_id";
    /**
     * These name keys are camel case, while the pay group uses server_name and role_name, so the
     * two groups differ for names. Server id, role id and level equal PAY_SERVER_ID, PAY_ROLE_ID
     * and PAY_ROLE_LEVEL.
     */
    public static final String GAME_SERVER_NAME = "serverName";
    public static final String GAME_ROLE_ID = "role_id";
    public static final String GAME_ROLE_NAME = "roleName";
    public static final String GAME_LEVEL = "role_level";
    public static final String GAME_PARTY = "party";
    public static final String GAME_VIP = "vip";
    public static final String GAME_YUAN_BAO = "yuanbao";
    public static final String EXTEND_1 = "extend_1";
    public static final String EXTEND_2 = "extend_2";
    public static final String EXTEND_3 = "extend_3";
    /** 获取角色数据Bundle  **/
    public static final String GAME_LOGIN_TIME = "login_time";
    /**
     * Old and new pairs let a role report carry a change in level or yuanbao along with its time.
     */
    public static final String GAME_LOGOUT_TIME = "logout_time";
    public static final String GAME_LEVEL_OLD = "level_old";
    public static final String GAME_LEVEL_NEW = "level_new";
    public static final String GAME_YUANBAO_OLD = "yuanbao_old";
    public static final String GAME_YUANBAO_TIME = "yuanbao_time";
    public static final String  GAME_YUANBAO_CHANGE = "yuanbao_change";
    /** 支付回调Bundle  **/
    public static final String PAY_TRANS_BACK_NUM = "transNo";
    /**
     * TIMESTAMP below equals PAY_TIME, both "time", so a Bundle with both holds one entry.
     */
    public static final String CBG_RESULT = "result";
    public static final String CBG_MSG = "msg";
    public static final String SIGN_MD5 = "sign_md5";
    public static final String JH_CALLBACK_URL = "jh_callback_url";
    public static final String JH_TRADE_NO = "jh_trade_no";
    public static final String TIMESTAMP = "time";
    /** 支付Bundle跨平台用的参数**/
    public static final String PAY_SIGN = "sign";
    public static final String PAY_JH_TOKEN = "jh_token";
    public static final String PAY_SERVER_ID = "server_id";
    public static final String PAY_SERVER_NAME = "server_name";
    public static final String PAY_ROLE_ID = "role_id";
    public static final String PAY_ROLE_NAME = "role_name";
    public static final String PAY_ROLE_LEVEL = "role_level";
    public static final String PAY_GOODS_ID = "goods_id";
    public static final String PAY_TIME = "time";
    public static final String PAY_GOODS_NAME = "goods_name";
    public static final String PAY_AMOUNT = "amount";
    /** 成就Bundle  **/
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_FACTORY = "device_factory";
    public static final String DEVICE_OS = "device_os";
    public static final String DEVICE_SCREEN = "device_screen";
    public static final String NET_WORK = "net_work";
    public static final String THIRD_CHANNEL_ID = "channel";
    public static final String CHANNEL_OPENID = "channel_openid";
    public static final String DEVICE_SYSTEM = "device_system";
    public static final String DEVICE_NUM = "device_num";
    public static final String PACKAGE_ID = "package_id";


	/**app get info From Manifest**/
	public static final String META_DATA_GAMEID = "CABBAGE_GAME_ID";
	/**
	 * These are manifest meta-data names of the kind CabbageMetaFinder.getMetaDataVal reads, which
	 * yields "ERROR" when an entry is absent or empty.
	 */
	public static final String META_DATA_APPKEY = "CABBAGE_APPKEY";
    public static final String META_PACKAGE_ID = "CABBAGE_PACKAGE_ID";
    public static final String META_DATA_TALKINGDATAKEY = "CABBAGE_TALKINGDATAKEY";
	public static final String IS_SHOW_DEBUG_UI = "CABBAGE_DEBUG_UI_SHOW";
	/** 设备创建设备 **/
    public static final String ANDROID_ID = "androidID";
    /**
     * These are Bundle keys, unlike META_DATA_GAMEID, which names the manifest entry.
     */
    public static final String CABBAGE_GAME_ID = "game_id";

	/**   CHANNEL_META_DATA   -   渠道配置参数   -   start  **/
	public static final String CONF_THIRD_CHANNEL_ID = "THIRD_CHANNEL_APP_ID";
	/**
	 * Channel configuration is read from meta-data under these names.
	 */
	public static final String CONF_THIRD_CHANNEL_NAME = "THIRD_CHANNEL_NAME";
	/**   CHANNEL_META_DATA   -   渠道配置参数   -   end  **/

	public static final String PAY_TRANS_BACK_CODE = "transNo";
    public static final String PAY_TRANS_BACK_MSG = "transNo";

	/** 北瓜接入数据相关  - end  **/


	public static final String BACK_DATA = "data"; //根目录

	public static final String ERROR_TIPS = "error_tips";

	/*用户信息*/
	public static final String NICKNAME = "nickname"; //昵称

	public static final String HEAD_URL = "headurl"; //头像url

	/*日志上报*/
	public static final String REPORT_SIGN = "sign";

	/**
	 * Report fields; GAME_DATATYPE names the event kind being reported.
	 */
	public static final String GAME_DATATYPE = "event_type";

	public static final String GAME_ROLECTIME = "register_time";

	public static final String GAME_ROLELEVELMTIME = "level_time";

	/**
	 * Capitalized and camel-case keys must be matched exactly, unlike the snake_case used
	 * elsewhere.
	 */
	public static final String GAME_INGOTS = "Ingots";

	public static final String GAME_EXT_INFO = "extInfo";

	public static final String GAME_YUANBAO_TYPE = "yuanbao_type";

	public static final String GAME_YUANBAO_CHANGE_MSG = "yuanbao_change_msg";

}
