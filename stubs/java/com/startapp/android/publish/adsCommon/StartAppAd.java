/*
 * Nothing is displayed by showAd here, unlike the StartApp SDK, whose static showAd displays an
 * ad.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the StartApp ad SDK, which no registry serves: an ad service, so it shows no ad.
 */
public class StartAppAd {

    public static void showAd(Context context) {
    }
}
