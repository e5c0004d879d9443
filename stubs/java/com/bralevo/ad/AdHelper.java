// Stand-in for the ad service library: the ad network is not rebuilt, so no ad is shown.
package com.bralevo.ad;

import android.app.Activity;

public class AdHelper {
    public static void showAd(Activity activity) {
        // No ad service here: the screen stays as it is.
    }
}
