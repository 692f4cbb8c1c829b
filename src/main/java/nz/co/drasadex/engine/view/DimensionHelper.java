package nz.co.drasadex.engine.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Helper to scale dimensions
 */
public class DimensionHelper {
    private Context context;

    public DimensionHelper(Context context) {
        this.context = context;
    }

    /** Translates a coordinate based on the screen density */
    public int scale(int value) {
        // Rounded to whole pixels. At 240 dpi the factor is 1.5, so 14 becomes 21, while at 120 dpi
        // 1 becomes 1 (0.75 rounded).
        return Math.round(value*(context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }
}
