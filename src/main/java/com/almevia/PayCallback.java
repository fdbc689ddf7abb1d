package com.almevia;

/**
 * Result of a platform payment for MyPlatform: the platform's code and message.
 */
public interface PayCallback {

    void payFinish(int code, String msg);
}
