/*
 * Holds one role's report record as mutable fields with plain getters and setters and no logic, so
 * each value read back is whatever was last set or the field's initial default. The fields are
 * shared role and server data plus groups marked by the existing comments: login, level-up,
 * yuanbao change and logout. dataType is stored beside them, and the class itself never checks
 * which group a caller has filled.
 */
package jedi.cabbagesdk.module.model;

public class CabbageSDKACHV {

    /**
     * Identifiers and times are strings that start as "0" rather than null, so a record sent
     * before they are set carries "0"; roleName and openUID start empty instead.
     */
    private String	roleId	      = "0";
    private String	roleName      = "";
    private String	serverID      = "0";
    private String	serverName    = "0";
    /**
     * level is separate from levelOld and levelNew, and setting one never updates the others.
     */
    private int		level	      = 0;
    private String	openUID	      = "";
    private String	roleCTime     = "0";
    private String	roleLevelMTime = "0";
    private int		dataType      = 0;			// 日志类型
    private String	loginTime     = "0";			// 登录日志
    private int		vip	      = 0;
    /**
     * yuanbao, yuanbaoOld and yuanbaoChange are independent fields; no setter derives one from
     * another, so callers keep them consistent themselves.
     */
    private int		yuanbao	      = 0;
    private int		levelOld      = 0;			// 升级日志
    private int		levelNew      = 0;
    private int		yuanbaoOld    = 0;			// 充值日志
    private int		yuanbaoChange = 0;
    /**
     * yuanbaoType is the only numeric field that does not start at 0; it starts at 1.
     */
    private int		yuanbaoType   = 1;
    private String	yuanbaoChangeMsg = "";
    /**
     * yuanbaoTime and logoutTime start empty, unlike loginTime, roleCTime and roleLevelMTime,
     * which start as "0".
     */
    private String	yuanbaoTime   = "";
    /**
     * user_id is an int, unlike the string openUID, and keeps its underscore spelling in both
     * accessors.
     */
    private int		user_id       = 0;
    private String	logoutTime    = "";			// 登出日志
    
    
    public String getYuanbaoTime() {
        return yuanbaoTime;
    }

    
    public void setYuanbaoTime(String yuanbaoTime) {
        this.yuanbaoTime = yuanbaoTime;
    }

    
    public int getYuanbaoType() {
        return yuanbaoType;
    }

    
    public void setYuanbaoType(int yuanbaoType) {
        this.yuanbaoType = yuanbaoType;
    }

    
    public String getYuanbaoChangeMsg() {
        return yuanbaoChangeMsg;
    }

    
    public void setYuanbaoChangeMsg(String yuanbaoChangeMsg) {
        this.yuanbaoChangeMsg = yuanbaoChangeMsg;
    }

    
    public int getYuanbaoChange() {
        return yuanbaoChange;
    }

    
    public void setYuanbaoChange(int yuanbaoChange) {
        this.yuanbaoChange = yuanbaoChange;
    }

    
    public String getLoginTime() {
        return loginTime;
    }

    
    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    
    public int getVip() {
        return vip;
    }

    
    public void setVip(int vip) {
        this.vip = vip;
    }

    
    public int getYuanbao() {
        return yuanbao;
    }

    
    public void setYuanbao(int yuanbao) {
        this.yuanbao = yuanbao;
    }

    
    public int getLevelOld() {
        return levelOld;
    }

    
    public void setLevelOld(int levelOld) {
        this.levelOld = levelOld;
    }

    
    public int getLevelNew() {
        return levelNew;
    }

    
    public void setLevelNew(int levelNew) {
        this.levelNew = levelNew;
    }

    
    public int getYuanbaoOld() {
        return yuanbaoOld;
    }

    
    public void setYuanbaoOld(int yuanbaoOld) {
        this.yuanbaoOld = yuanbaoOld;
    }

    
    public String getLogoutTime() {
        return logoutTime;
    }

    
    public void setLogoutTime(String logoutTime) {
        this.logoutTime = logoutTime;
    }

    
    public int getUser_id() {
        return user_id;
    }

    
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    
    public int getDataType() {
        return dataType;
    }

    
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    
    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    
    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    
    public String getRoleCTime() {
        return roleCTime;
    }

    
    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    
    public String getRoleName() {
        return roleName;
    }

    
    public String getRoleId() {
        return roleId;
    }

    
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    
    public String getServerID() {
        return serverID;
    }

    
    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    
    public String getServerName() {
        return serverName;
    }

    
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    
    public String getOpenUID() {
        return openUID;
    }

    
    /**
     * The parameter is named uid but is stored into openUID unchanged.
     */
    public void setOpenUID(String uid) {
        this.openUID = uid;
    }

}
