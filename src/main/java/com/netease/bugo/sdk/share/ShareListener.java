/*
 * Listener contract told whether a share request went out.
 */
package com.netease.bugo.sdk.share;

/**
 * Hears whether a share request went out.
 */
public interface ShareListener {

    void onSuccess(Object[] args);

    void onFailure(Object[] args);
}
