package garmevik.almevia.platform;

/**
 * Role data supplied by the game. Only cpVip is numeric; the level is text.
 */
public class GarmeVikRoleInfo {
	
	/** 服务器名称*/
	public String cpServerName;
	/** 服务器ID*/
	public String cpServerId;
	/** 用户实际名称，比如玩家姓名或游戏名称*/
	public String cpUserName;
	/** 用户ID*/
	public String cpUid;
	/** 用户等级*/
	public String cpUserLevel;
	/** 用户VIP等级*/
	public int cpVip;
	
}
