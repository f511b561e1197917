/*
 * Wraps the DisplayMetrics of a context's resources, read anew on each getInstance call; on an
 * xhdpi screen density is 2.0 and densityDpi 320.
 */
package drop.doujin.android.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's density, read from the context's display metrics.
 */
public class CellInfo {
    private final DisplayMetrics metrics;

    private CellInfo(DisplayMetrics metrics) {
        this.metrics = metrics;
    }

    public static CellInfo getInstance(Context context) {
        return new CellInfo(context.getResources().getDisplayMetrics());
    }

    public float getDensity() {
        return metrics.density;
    }

    public int getDensityDpi() {
        return metrics.densityDpi;
    }
}
