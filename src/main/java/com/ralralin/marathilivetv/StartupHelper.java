/*
 * Its constructor takes a context and does nothing with it.
 */
package com.ralralin.marathilivetv;

import android.content.Context;

/**
 * Created by the splash screen at start-up.
 */
public class StartupHelper {

    public StartupHelper(Context context) {
    }
}
