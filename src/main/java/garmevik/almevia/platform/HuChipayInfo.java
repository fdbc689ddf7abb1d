package garmevik.almevia.platform;

/**
 * Order data from the game, sent by GarmeVikHttpParams.createOrder.
 */
public class HuChipayInfo {
	public String user_id;
	public String goods_id;
	public String goods_name;
	public float amount;
	public String game_trade_no;
	public String server_id;
	public String server_name;
	public String role_id;
	public String role_name;
	public int role_level;
}
