/*
 * Callback interface that receives a login result: status code plus user fields as strings.
 */
package garmevik.almevia.platform;

/**
 * 回调监听类
 */

public interface GarmeVikCallback {

	void callback(int statusCode,String uid,String token,
				  String userName,String headUrl,String time,
				  String sign,String isIdcard);

}
