/*
 * Returns a dots-per-inch figure for the MOML view's display, choosing the horizontal or vertical
 * axis from a percent baseline code. Even codes pick horizontal, odd codes vertical, and 6 the
 * smaller of both. When device info marks the model's dpi type as "real" and supplies a physical
 * screen size, dpi comes from pixel counts and that size in millimetres; otherwise DisplayMetrics
 * xdpi and ydpi are used.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class DisplayHelper {
    /**
     * sizeSpec is "width,height" in millimetres, and a spec without a comma throws. Example: 1080
     * px over 62 mm gives 1080 / (62 × 0.03937) ≈ 442.5 dpi.
     */
    private static float computeSize(DisplayMetrics dm, String sizeSpec, int percentBaseLine) {
        String[] sizes = sizeSpec.trim().split(",");
        float width = Float.parseFloat(sizes[0]);
        float height = Float.parseFloat(sizes[1]);

        float widthDpi = dm.widthPixels / (width * 0.03937f);       // 0.03937(inch) == 1(mm)
        float heightDpi = dm.heightPixels / (height * 0.03937f);

        // 6: use the smaller of both axes
        if (percentBaseLine == 6) return Math.min(widthDpi, heightDpi);
        return (percentBaseLine % 2 == 0)? widthDpi : heightDpi;
    }

    public static float getDisplayDpi(MOMLContext momlContext, int percentBaseLine) {
        return resolveDpi(momlContext, percentBaseLine);
    }

    private static float resolveDpi(MOMLContext momlContext, int percentBaseLine) {
        // The view's context must be an Activity, or the cast throws.
        Display display = ((Activity) momlContext.getMomlView().getContext()).getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        String deviceName = Build.MODEL;
        String dpiType = momlContext.getDeviceInfo().getDpiType(deviceName);
        // At 90 or 270 degrees any baseline other than 6 is shifted by one, which swaps the
        // even/odd axis choice.
        if (percentBaseLine != 6 && display.getOrientation() != Surface.ROTATION_180 && display.getOrientation() != Surface.ROTATION_0) {
            // Examples when rotated: 2 becomes 3 (vertical), 3 becomes 4 (horizontal), and 5 wraps
            // to 4. The shift applies to both the "real" and the metrics branch.
            percentBaseLine = (percentBaseLine == 5) ? 4 : percentBaseLine + 1;
        }
        if ("real".equals(dpiType)){
            String screenSize = momlContext.getDeviceInfo().getScreenSize(deviceName);
            if (screenSize != null) {
                return computeSize(displayMetrics, screenSize, percentBaseLine);
            }
        }
        GatedLog.logDebug("displayMetrics.heightPixels", display.getOrientation() + " " + displayMetrics.heightPixels);
        if (percentBaseLine == 6){
            return Math.min(displayMetrics.xdpi, displayMetrics.ydpi);
        }
        if (percentBaseLine % 2 == 0) {
            return displayMetrics.xdpi;
        }else {
            return displayMetrics.ydpi;
        }
    }
}
