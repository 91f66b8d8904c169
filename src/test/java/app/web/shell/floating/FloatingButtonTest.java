/*
 * Robolectric tests for the floating button that MainActivity adds as its own window. Setup finds
 * the one FloatingButton among the shadow window manager's views and keeps its WindowManager
 * layout params, whose x and y the tests read as the window position. Tests check the start
 * position and icon, that a small touch starts a VIEW intent without moving, that a drag past the
 * touch slop moves the window, and that setMoveEnabled(false) keeps it still.
 */
package app.web.shell.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    private MainActivity activity;
    private FloatingButton button;
    private WindowManager.LayoutParams params;
    private float slop;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<FloatingButton> buttons = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatingButton) {
                buttons.add((FloatingButton) view);
            }
        }
        // A second FloatingButton window, or none, fails setup here.
        assertEquals(1, buttons.size());
        button = buttons.get(0);
        params = (WindowManager.LayoutParams) button.getLayoutParams();
        slop = button.touchSlop;
    }

    /**
     * Math.round equals DisplayUtils.dpToPx for positive lengths, so expected sizes match pixel
     * values computed that way.
     */
    private static int dp(float value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    private void touch(int action, float rawX, float rawY) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        // Shifts only the local x and y; raw values stay as passed, so down at raw (110, 60) has
        // local (10, 10).
        event.offsetLocation(-100, -50);
        button.dispatchTouchEvent(event);
    }

    private void drag() {
        touch(MotionEvent.ACTION_DOWN, 110, 60);
        // The first move is exactly touchSlop away and the second jumps far past it, so the
        // gesture is a drag under any threshold up to that jump.
        touch(MotionEvent.ACTION_MOVE, 110 + slop, 60);
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);
    }

    @Test
    public void showsAtItsStartPositionWithTheIcon() {
        assertEquals(dp(200), params.x);
        assertEquals(dp(10), params.y);
        assertEquals(Gravity.LEFT | Gravity.TOP, params.gravity);
        assertEquals(dp(40), button.iconView.getLayoutParams().width);
        assertEquals(dp(40), button.iconView.getLayoutParams().height);
        assertEquals(R.mipmap.more_icon, shadowOf(button.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensTheArcadePageWithoutMoving() {
        touch(MotionEvent.ACTION_DOWN, 110, 60);
        // A quarter of the slop stays inside it, so the gesture still counts as a tap and the
        // window stays where it started.
        touch(MotionEvent.ACTION_MOVE, 110 + slop / 4, 60);
        touch(MotionEvent.ACTION_UP, 110, 60);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://m.arcade.example/game/108860.html", intent.getDataString());
        assertEquals(dp(200), params.x);
        assertEquals(dp(10), params.y);
    }

    @Test
    public void dragMovesTheWindowAndStartsNothing() {
        drag();
        // New x is raw x minus the local x at down: 300 - 10 = 290; y is 400 - 10, less a further
        // dp(20).
        assertEquals(300 - 10, params.x);
        assertEquals(400 - 10 - dp(20), params.y);
        // A drag must not also fire the tap's VIEW intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lockedButtonDoesNotMove() {
        // With moving disabled the same drag leaves the start position untouched.
        button.setMoveEnabled(false);
        drag();
        assertEquals(dp(200), params.x);
        assertEquals(dp(10), params.y);
    }
}
