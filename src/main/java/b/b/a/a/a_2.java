package b.b.a.a;

import android.content.res.Resources;

public class a_2 {
    // dp转像素，没有Context，使用系统的屏幕密度
    public static int c(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }
}
