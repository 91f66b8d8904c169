/*
 * A touch listener that consumes only ACTION_MOVE and returns false for down, up and every other
 * action.
 */
package app.web.shell;

import android.view.MotionEvent;
import android.view.View;

public final class MoveTouchListener implements View.OnTouchListener {
    // 消费移动事件，其余事件交给WebView处理
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
    }
}
