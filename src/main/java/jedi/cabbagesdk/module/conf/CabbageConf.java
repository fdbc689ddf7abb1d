/*
 * Constants shared across the SDK: request URLs formed by appending API paths to one gateway host,
 * the version sent with every signed request, storage key names, logging switches and HTTP
 * settings.
 */
package jedi.cabbagesdk.module.conf;

public class CabbageConf {

	// cabbage 网关
	public static final String test_host = " https://sdk-gateway.example";

	public static final String SDK_VERSION = "2.4.2";

	// cabbage 激活接口
	public static final String CABBAGE_SDK_FIRST = test_host + "/api/user/first_up";

	// cabbage 登陆接口
	public static final String CABBAGE_SDK_LOGIN = test_host + "/api/user/login";

	// cabbage 支付接口
	public static final String CABBAGE_SDK_PAY = test_host + "/api/pay/create";

	// cabbage 支付结果查询接口
	public static final String CABBAGE_CLIENT_CALLBACK = test_host + "/api/pay/client_callback";

	// cabbage 游戏事件上报
	public static final String CABBAGE_EVENT_PUSH = test_host + "/api/game/event_push";

	public static final String LOGIN_TOKEN = "CABBAGE_LOGIN_TOKEN";

	public static final String PREFERCENT_FILE_NAME = "CABBAGE_CACHE_FILE";

	// LOG config
	public static boolean showLog = true;
	public static boolean writeLogFile = false;
	public static String LOG_TAG = "JEDI_XCC";
	public static String LOG_PATH = "/CABBAGE_SDK/log/";
	public static int LOG_LEVEL = 4;

	// HttpRequest
	public static int requestGet = 1;
	/**
	 * CabbageHttp uses this for both the connect and read timeouts, which are in milliseconds, so
	 * each phase may wait up to 60 seconds.
	 */
	public static int MAX_HTTP_CONNECTION_TIME = 60000;

}
