/*
 * Listener contract for the outcome of one auto-login attempt.
 */
package com.netease.bugo.sdk.login;

/**
 * Result of an auto login: the account's JSON, a failure, or a cancel.
 */
public interface AutoLoginListener {

    void onSuccess(String jsonStr);

    void onFailure(int code, String msg);

    void onCancel();
}
