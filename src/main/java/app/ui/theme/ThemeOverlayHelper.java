/*
 * Wraps a context in the theme overlay named by the materialThemeOverlay attribute, then layers
 * android:theme or the app theme from the same attribute set on top. The input context is returned
 * unchanged when no overlay is set, or when it already is a wrapper for that overlay.
 */
package app.ui.theme;

import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.melrevan.upsw.tools.mcckmnq.R;

public class ThemeOverlayHelper {

    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] MATERIAL_THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    public static Context wrapContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray overlayAttributes = context.obtainStyledAttributes(attributeSet, MATERIAL_THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        // This is 0 when the attribute is unset.
        int resourceId = overlayAttributes.getResourceId(0, 0);
        overlayAttributes.recycle();
        boolean isThemeWrapper = context instanceof ContextThemeWrapper;
        // Avoids wrapping twice when the context already carries this overlay.
        if (isThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == resourceId) {
            return context;
        }
        if (resourceId == 0) {
            return context;
        }
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, resourceId);
        TypedArray themeAttributes = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int resourceId2 = themeAttributes.getResourceId(0, 0);
        int resourceId3 = themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();
        // android:theme wins, and the app theme is used only when it is absent. Passing true to
        // applyStyle lets its values replace the overlay's.
        if (resourceId2 == 0) {
            resourceId2 = resourceId3;
        }
        if (resourceId2 != 0) {
            themedContext.getTheme().applyStyle(resourceId2, true);
        }
        return themedContext;
    }
}
