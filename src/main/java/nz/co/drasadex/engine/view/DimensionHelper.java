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
        // Integer division truncates the density factor. At 240 dpi the factor is 1, so 14 stays
        // 14, while at 480 dpi it is 3, giving 42.
        return value*(context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
