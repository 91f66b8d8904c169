/*
 * An autocomplete text field that shows its suggestions in its own modal ListPopupWindow anchored
 * to itself, and that works with the nearest enclosing TextInputLayout, found by walking up the
 * parent chain. The constructor builds the field on a context wrapped by ThemeOverlayHelper, reads
 * the styled input type and builds the popup. setAdapter keeps the popup's adapter in step with
 * the field's. onMeasure widens the field under an AT_MOST width to fit the widest of up to 15
 * adapter rows, plus the popup padding and the layout's end icon. showDropDown opens the custom
 * popup only when input is off and touch exploration is on.
 */
package app.ui.dropdown;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;

import app.ui.theme.ThemeOverlayHelper;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.textfield.TextInputLayout;
import com.melrevan.upsw.tools.mcckmnq.R;

import java.util.Locale;

public class AutoCompleteDropdown extends AppCompatAutoCompleteTextView {
    public final AccessibilityManager accessibilityManager;
    public final ListPopupWindow popup;
    public final Rect tempRect;

    public AutoCompleteDropdown(Context context, AttributeSet attributeSet) {
        // The overlay-wrapped context goes to super, so getContext() below and the popup built
        // from it use the overlay theme.
        super(ThemeOverlayHelper.wrapContext(context, attributeSet, R.attr.autoCompleteTextViewStyle, 0), attributeSet, R.attr.autoCompleteTextViewStyle);
        this.tempRect = new Rect();
        Context context2 = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context2, attributeSet, R.styleable.MaterialAutoCompleteTextView, R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);
        // The key listener is dropped only when the XML explicitly sets inputType to none, which
        // makes the field non-editable. When the attribute is absent, hasValue fails first and
        // editing stays on.
        if (attributes.hasValue(R.styleable.MaterialAutoCompleteTextView_android_inputType) && attributes.getInt(R.styleable.MaterialAutoCompleteTextView_android_inputType, InputType.TYPE_NULL) == InputType.TYPE_NULL) {
            setKeyListener(null);
        }
        // Can be null; showDropDown checks for that before use.
        this.accessibilityManager = (AccessibilityManager) context2.getSystemService(Context.ACCESSIBILITY_SERVICE);
        ListPopupWindow popupWindow = new ListPopupWindow(context2, null, R.attr.listPopupWindowStyle, 0);
        this.popup = popupWindow;
        // The popup is modal and anchored to this field. It is declared as not needing the input
        // method, so it may be placed over the soft keyboard.
        popupWindow.setModal(true);
        popupWindow.setAnchorView(this);
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // getAdapter() may still be null here; setAdapter pushes the real adapter to the popup
        // later.
        popupWindow.setAdapter(getAdapter());
        popupWindow.setOnItemClickListener(new DropdownItemClickListener(this));
        attributes.recycle();
    }

    /**
     * Passes false for filtering, so writing the chosen item's text does not start a new round of
     * filtering.
     */
    public static void setTextFromSelection(AutoCompleteDropdown autoCompleteDropdown, Object obj) {
        autoCompleteDropdown.setText(autoCompleteDropdown.convertSelectionToString(obj), false);
    }

    @Override
    public CharSequence getHint() {
        // When an enclosing layout has hints enabled, its hint is reported. Otherwise, including
        // when there is no such ancestor, the field's own hint is returned.
        TextInputLayout textInputLayout = findTextInputLayout();
        return (textInputLayout == null || !textInputLayout.isHintEnabled()) ? super.getHint() : textInputLayout.getHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextInputLayout textInputLayout = findTextInputLayout();
        // This applies only on one manufacturer's devices, and only when a hint-enabled layout
        // encloses the field and the field's own hint is null. super.getHint() is used because the
        // override would return the layout's hint instead. Lowercasing with a fixed locale keeps
        // the comparison independent of the device locale.
        if (textInputLayout != null && textInputLayout.isHintEnabled() && super.getHint() == null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
            setHint("");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selectedPosition;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only AT_MOST is adjusted; EXACTLY and UNSPECIFIED keep the width super measured.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Holds the last item view type while measuring, then the content width
        int width = 0;

        if (widthMode == MeasureSpec.AT_MOST) {
            int measuredWidth = getMeasuredWidth();
            ListAdapter adapter = getAdapter();
            TextInputLayout textInputLayout = findTextInputLayout();
            if (adapter != null && textInputLayout != null) {
                // Rows are measured unconstrained, so each reports its natural width.
                int unspecifiedWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.UNSPECIFIED);
                int unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
                ListPopupWindow popupWindow = this.popup;
                // With the popup hidden the window starts at row 0.
                if (popupWindow.isShowing()) {
                    selectedPosition = popupWindow.getSelectedItemPosition();
                } else {
                    selectedPosition = -1;
                }
                // The window is at most 15 rows. For example, with row 20 selected of 30 rows:
                // min(30,35)=30 and max=15, so rows 15..29 are measured. With no selection and 8
                // rows, rows 0..7 are measured.
                int start = Math.max(0, selectedPosition);
                int min = Math.min(adapter.getCount(), start + 15);
                int max = Math.max(0, min - 15);
                View view = null;
                int maxItemWidth = 0;
                while (max < min) {
                    // A convertView is reused only while consecutive rows share a view type. A
                    // change of type discards it, so getView is never given a view of another
                    // type.
                    int itemViewType = adapter.getItemViewType(max);
                    if (itemViewType != width) {
                        view = null;
                        width = itemViewType;
                    }
                    view = adapter.getView(max, view, textInputLayout);
                    // Rows returned without layout params get wrap_content params before they are
                    // measured.
                    if (view.getLayoutParams() == null) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    view.measure(unspecifiedWidthSpec, unspecifiedHeightSpec);
                    maxItemWidth = Math.max(maxItemWidth, view.getMeasuredWidth());
                    max++;
                }
                // The background padding is added on both sides. For example, a widest row of
                // 200px with 16px left and right padding gives 232px.
                Drawable background = this.popup.getBackground();
                if (background != null) {
                    background.getPadding(this.tempRect);
                    Rect rect = this.tempRect;
                    width = maxItemWidth + rect.left + rect.right;
                } else {
                    width = maxItemWidth;
                }
                // This assumes the layout holds a view with id text_input_end_icon. For example, a
                // 48px icon takes 232 to 280.
                width += textInputLayout.findViewById(R.id.text_input_end_icon).getMeasuredWidth();
            }
            // The result is the larger of super's width and the content width, capped at the spec
            // size. For example, super 150 and content 280 give 280 under a 300 limit and 250
            // under a 250 limit. Without an adapter or layout, width stays 0 and super's width
            // wins.
            setMeasuredDimension(Math.min(Math.max(measuredWidth, width), MeasureSpec.getSize(widthMeasureSpec)), getMeasuredHeight());
        }
    }

    /**
     * Returns the nearest TextInputLayout ancestor, or null when the field is not inside one.
     */
    public final TextInputLayout findTextInputLayout() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
        }
        return null;
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Mirrors the adapter into the popup so that both list the same rows.
        this.popup.setAdapter(getAdapter());
    }

    @Override
    public void showDropDown() {
        // The custom popup opens only when input type is none and touch exploration is on. Every
        // other case, including a null accessibility manager, opens the standard dropdown.
        if (getInputType() == InputType.TYPE_NULL) {
            AccessibilityManager accessibilityManager = this.accessibilityManager;
            if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
                this.popup.show();
                return;
            }
        }
        super.showDropDown();
    }
}
