package garmevik.almevia.platform;

/**
 * 回调监听类
 */

public interface GarmeVikCallback {

	void callback(int statusCode,String accountId,String uid,
				  String token,String userName,String rechargeToken,
				  String paymentToken,String msg);

}
