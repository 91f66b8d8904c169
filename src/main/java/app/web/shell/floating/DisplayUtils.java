/*
 * Converts dp lengths to whole pixels with the system display density.
 */
package app.web.shell.floating;

import android.content.res.Resources;

public class DisplayUtils {
    // dp转像素，没有Context，使用系统的屏幕密度
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}
