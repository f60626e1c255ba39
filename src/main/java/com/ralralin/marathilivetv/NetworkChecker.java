/*
 * Wraps an InternetChecker built from the given context; isOnline returns its isConnected answer
 * unchanged, so it is true only when an active network is connected.
 */
package com.ralralin.marathilivetv;

import android.content.Context;

import com.ralralin.marathilivetv.activity.InternetChecker;

/**
 * The news screens' name for InternetChecker.
 */
public class NetworkChecker {

    private final InternetChecker internetChecker;

    public NetworkChecker(Context context) {
        internetChecker = new InternetChecker(context);
    }

    public boolean isOnline() {
        return internetChecker.isConnected();
    }
}
