// Stand-in for com.github.aakira.expandablelayout.Utils (AAkira expandable-layout 1.6, not served
// by Maven Central): makes the interpolator named by one of the library's interpolator types.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {

    public static final int ACCELERATE_DECELERATE_INTERPOLATOR = 0;
    public static final int LINEAR_INTERPOLATOR = 8;

    /**
     * The library's other types (1 to 7, 9, 10) are not used by this app; like an unknown type,
     * they give a linear interpolator here.
     */
    public static TimeInterpolator createInterpolator(int interpolatorType) {
        switch (interpolatorType) {
            case ACCELERATE_DECELERATE_INTERPOLATOR:
                return new AccelerateDecelerateInterpolator();
            default:
                return new LinearInterpolator();
        }
    }
}
