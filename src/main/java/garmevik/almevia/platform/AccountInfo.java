/*
 * Pairs an account name with its password; both are set once in the constructor and only read back
 * through the two getters, as nothing else assigns them.
 */
package garmevik.almevia.platform;

/**
 * 账号信息
 *
 */
class AccountInfo {

    /**
     * 用户账号
     */
    private String mAccount;


    /**
     * 用户账号密码
     */
    private String mPwd;


    public AccountInfo(String account, String pwd) {
        this.mAccount = account;
        this.mPwd = pwd;
    }

    /**
     * 获取用户账号
     * @return
     */
    public String getAccount() {
        return mAccount;
    }

    /**
     * 获取用户密码
     *
     * @return
     */
    public String getPwd() {
        return mPwd;
    }
}
