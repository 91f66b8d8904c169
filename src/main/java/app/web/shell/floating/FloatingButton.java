/*
 * A 40dp icon added to the window manager as its own application window, which can be dragged or
 * tapped. The constructor adds the window, so creating an instance is enough to show it. The touch
 * handler records the down point and switches to drag mode once the finger travels half the touch
 * slop. After that it moves the window with the finger. A release without a drag opens a fixed web
 * page through an ACTION_VIEW intent.
 */
package app.web.shell.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrevan.upsw.tools.mcckmnq.R;

public class FloatingButton extends RelativeLayout implements View.OnTouchListener {
    /**
     * These hold the finger's offset inside the view at ACTION_DOWN. It is subtracted while
     * dragging, so the same point of the icon stays under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public int marginY = DisplayUtils.dpToPx(10.0F);
    public boolean isMoved;
    public Activity hostActivity;
    public ImageView iconView;
    public float touchSlop;
    public PointF downPoint; // 手指在屏幕上按下时的XY坐标
    public WindowManager.LayoutParams layoutParams;
    /**
     * When false, a drag is still detected and swallowed without moving the window. It still
     * suppresses the tap action on release.
     */
    public boolean moveEnabled = true;
    public WindowManager windowManager;
    public int marginX = DisplayUtils.dpToPx(200.0F);

    public FloatingButton(Activity activity) {
        super(activity);
        this.hostActivity = activity;

        this.iconView = new ImageView(hostActivity);
        this.iconView.setId(this.iconView.hashCode());
        this.iconView.setImageDrawable(this.getResources().getDrawable(R.mipmap.more_icon));
        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 40dp square icon, scaled to fill its bounds.
        RelativeLayout.LayoutParams imgLayoutParams = new LayoutParams(DisplayUtils.dpToPx(40.0F), DisplayUtils.dpToPx(40.0F));
        this.addView(this.iconView, imgLayoutParams);

        // The slop is scaled for screen density; half of it is the drag threshold below.
        this.touchSlop = ViewConfiguration.get(this.hostActivity).getScaledTouchSlop();
        this.downPoint = new PointF();

        this.setOnTouchListener(this);
        // 悬浮窗

        this.windowManager = (WindowManager) this.hostActivity.getSystemService(Context.WINDOW_SERVICE);

        final int width = WindowManager.LayoutParams.WRAP_CONTENT;
        final int height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Not focusable, so key input keeps going to the activity. The layout flags let the window
        // sit anywhere, including beyond the screen bounds.
        final int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        this.layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_APPLICATION, flags, PixelFormat.RGBA_8888);
        // With top-left gravity, x and y are offsets from the top-left corner. The window starts
        // 200dp right and 10dp down.
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        this.layoutParams.x = this.marginX;
        this.layoutParams.y = this.marginY;

        this.windowManager.addView(this, this.layoutParams);
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                this.downPoint.x = ev.getRawX();
                this.downPoint.y = ev.getRawY();
                // These come from getX/getY, so they are relative to this view, not the screen.
                this.touchOffsetX = Math.abs(ev.getX());
                this.touchOffsetY = Math.abs(ev.getY());
                this.isMoved = false;

                break;

            case MotionEvent.ACTION_MOVE:

                // In drag mode every move repositions the window.
                if (this.isMoved) {
                    if (!this.moveEnabled) {
                        return true;
                    }

                    this.layoutParams.x = (int) (ev.getRawX() - this.touchOffsetX);
                    // The y position is shifted up a further 20dp. For example, a raw y of 500
                    // with a 15px grip offset at 3x density, where 20dp is 60px, gives 425.
                    this.layoutParams.y = (int) (ev.getRawY() - this.touchOffsetY - DisplayUtils.dpToPx(20.0F));
                    // 更新悬浮窗位置
                    this.windowManager.updateViewLayout(this, this.layoutParams);
                    break;
                }

                PointF currentPoint = new PointF(ev.getRawX(), ev.getRawY());

                // The distances are truncated to whole pixels before the straight-line distance is
                // taken.
                int distanceX = (int) Math.abs(this.downPoint.x - currentPoint.x);
                int distanceY = (int) Math.abs(this.downPoint.y - currentPoint.y);
                // 滑动距离，根据滑动距离计算是否移动
                int distance = (int) (Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2)));

                // 判断是否在拖动，滑动距离大于touchSlop，判断为拖动
                if (distance >= (this.touchSlop / 2)) {
                    // For example, with a slop of 24 the threshold is 12. A 6 by 8 px move gives
                    // 10 and stays a tap; a 9 by 12 move gives 15 and starts the drag.
                    this.isMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a release with no drag opens the page. Cancel and other actions do nothing.
                if (!this.isMoved) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://m.arcade.example/game/108860.html"));
                    hostActivity.startActivity(intent);
                }
                break;
        }

        // Every event is consumed, so the view's own touch handling never receives any of them.
        return true;
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

}
