package com.almevia;

/**
 * Result of a platform login for MyPlatform.
 */
public interface LoginCallback {

    void loginSuccess(String login_id, String login_session, String loginType);

    void loginFail(String msg);
}
