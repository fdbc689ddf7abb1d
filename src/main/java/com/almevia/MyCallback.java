package com.almevia;

/**
 * A one-value callback (AppUpdate's dialog buttons).
 */
public interface MyCallback {

    void onCallback(String value);
}
