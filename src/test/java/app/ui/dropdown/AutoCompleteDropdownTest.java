/*
 * Robolectric tests for AutoCompleteDropdown, each field placed in one shared TextInputLayout on a
 * launched MainActivity. They check that picking a list item sets the text and that inputType none
 * removes the key listener. They check that under touch exploration clicks go through the field's
 * own popup, and that the layout's hint wins while enabled. They also check that measured width
 * fits the widest counted item plus the end icon within the spec, and that a theme overlay
 * attribute wraps the context.
 */
package app.ui.dropdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;

import app.ui.theme.ThemeOverlayHelper;

import com.google.android.material.textfield.TextInputLayout;
import com.melrevan.mcckmnq.MainActivity;
import com.melrevan.upsw.tools.mcckmnq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoCompleteDropdownTest {
    private Activity activity;
    private TextInputLayout layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout = new TextInputLayout(activity);
    }

    /**
     * Adds the field to the shared layout and makes that layout the content view, so the field is
     * in a window before it shows a popup or is measured.
     */
    private AutoCompleteDropdown field(AttributeSet attributes, String... items) {
        AutoCompleteDropdown field = new AutoCompleteDropdown(activity, attributes);
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        layout.addView(field);
        activity.setContentView(layout);
        return field;
    }

    /**
     * The read-only case: an attribute set as if the XML said inputType none.
     */
    private static AttributeSet inputTypeNone() {
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "none").build();
    }

    @Test
    public void choosingFromTheListSetsTheText() {
        AutoCompleteDropdown field = field(null, "Alpha", "Beta", "Gamma");
        field.showDropDown();
        assertTrue(field.isPopupShowing());
        // The popup is taken to be the most recently added window, with its ListView two levels
        // down inside the popup background.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        ViewGroup popupBackground = (ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
        ListView list = (ListView) popupBackground.getChildAt(0);
        // Clicks the second row, with position and id 1, which goes through the popup's item click
        // path that writes the field's text.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Beta", field.getText().toString());
    }

    @Test
    public void inputTypeNoneMakesTheFieldReadOnly() {
        // With inputType none the field has no key listener, so it cannot be typed into; a field
        // built with null attributes keeps one.
        assertNull(field(inputTypeNone(), "Alpha").getKeyListener());
        assertNotNull(new AutoCompleteDropdown(activity, null).getKeyListener());
    }

    @Test
    public void touchExplorationUsesTheFieldsOwnPopup() {
        AccessibilityManager accessibility = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With touch exploration on, showDropDown opens the field's own popup in place of the
        // platform dropdown, so isPopupShowing stays false while popup.isShowing is true.
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        AutoCompleteDropdown field = field(inputTypeNone(), "Alpha", "Beta", "Gamma");
        List<Integer> clicked = new ArrayList<>();
        field.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> clicked.add(position));
        field.showDropDown();
        assertTrue(field.popup.isShowing());
        assertFalse(field.isPopupShowing());
        // Index 2 reaches the listener unchanged, so positions are not remapped between the
        // field's popup and its listener.
        field.popup.performItemClick(2);
        assertEquals("Gamma", field.getText().toString());
        assertEquals(Arrays.asList(2), clicked);
        assertFalse(field.popup.isShowing());
    }

    @Test
    public void hintComesFromTheLayoutWhileItsHintIsEnabled() {
        AutoCompleteDropdown field = field(null, "Alpha");
        // The layout's hint is set first, yet it still wins over the field's own hint until the
        // layout's hint is disabled.
        layout.setHint("Layout hint");
        field.setHint("Own hint");
        assertEquals("Layout hint", field.getHint().toString());
        layout.setHintEnabled(false);
        assertEquals("Own hint", field.getHint().toString());
    }

    @Test
    public void widthFitsTheWidestItemAndEndIconWithinTheSpec() {
        String wide = "An item much wider than all the others in this list";
        String[] items = new String[20];
        Arrays.fill(items, "A");
        // Item 16 is twice as wide as item 3, yet the expected width comes from item 3, so the
        // item at index 16 is expected not to count toward the width.
        items[16] = wide + wide;
        items[3] = wide;
        AutoCompleteDropdown field = field(null, items);
        layout.setEndIconMode(TextInputLayout.END_ICON_DROPDOWN_MENU);
        int atMost = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(atMost, unspecified);
        layout.measure(atMost, unspecified);
        View item = field.getAdapter().getView(3, null, layout);
        // Wrap-content params and unspecified specs give the item its natural text width, the
        // value the field is expected to add the end icon to.
        item.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        item.measure(unspecified, unspecified);
        int endIcon = layout.findViewById(R.id.text_input_end_icon).getMeasuredWidth();
        assertTrue(endIcon > 0);
        assertEquals(item.getMeasuredWidth() + endIcon, field.getMeasuredWidth());
        // An AT_MOST spec of 50 px caps the result even though item plus icon is wider.
        field.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.AT_MOST), unspecified);
        assertEquals(50, field.getMeasuredWidth());
    }

    /**
     * Reads the theme's resolved background colour, used to tell a wrapped theme apart from the
     * activity's.
     */
    private static int colorBackground(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    @Test
    public void themeOverlayWrapsTheContext() {
        AttributeSet light = Robolectric.buildAttributeSet().addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Light").build();
        Context wrapped = new AutoCompleteDropdown(activity, light).getContext();
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Light, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertNotEquals(colorBackground(activity), colorBackground(wrapped));
        // Wrapping a context that already carries the overlay returns the same object, so overlays
        // do not stack.
        assertSame(wrapped, ThemeOverlayHelper.wrapContext(wrapped, light, 0, 0));
        // With no attributes, the default style alone picks the overlay: the outlined-box layout
        // style maps to the outlined-box edit text overlay.
        Context styled = ThemeOverlayHelper.wrapContext(activity, null, 0, R.style.Widget_MaterialComponents_TextInputLayout_OutlinedBox);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox, ((ContextThemeWrapper) styled).getThemeResId());
        // Without an overlay attribute or style, the field keeps the activity itself as its
        // context.
        assertSame(activity, new AutoCompleteDropdown(activity, null).getContext());
    }
}
