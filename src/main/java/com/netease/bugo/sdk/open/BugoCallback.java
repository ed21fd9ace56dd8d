/*
 * Contract the game implements to receive a request's text answer.
 */
package com.netease.bugo.sdk.open;

/**
 * Receives the text answer of one SDK request, such as auth or autoLogin.
 */
public interface BugoCallback {

    void onGetMessage(String s);
}
