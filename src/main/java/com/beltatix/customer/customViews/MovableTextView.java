/*
 * Lets the user drag the text view inside its parent: on press it stores the gap between its
 * position and the raw touch point, on move it follows the finger by that gap once the finger has
 * gone past the system touch slop, and on release it counts as a click only if no drag began. Its
 * position is kept within the parent's bounds.
 */
package com.beltatix.customer.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A floating TextView the user can drag within its parent. A touch that does not move further
 * than the touch slop is a click.
 */
public class MovableTextView extends AppCompatTextView {

    private final int touchSlop;
    private float downRawX, downRawY;
    private float offsetX, offsetY;
    private boolean dragging;

    public MovableTextView(Context context) {
        this(context, null);
    }

    public MovableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Raw coordinates are screen-based, so the offset stays valid while the view
                // itself moves under the finger.
                offsetX = getX() - downRawX;
                offsetY = getY() - downRawY;
                dragging = false;
                // Taking the press is what makes the view receive the moves and the lift that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Distance is from the press point, not from the last move; with a 24px slop, a
                // move of (15, 20) is 25px away and starts the drag.
                if (!dragging && Math.hypot(event.getRawX() - downRawX, event.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // Clamped to 0 up to the parent's width minus the view's own; if the view is
                    // wider than the parent, the bound is negative and 0 wins.
                    float x = Math.max(0, Math.min(event.getRawX() + offsetX, parent.getWidth() - getWidth()));
                    float y = Math.max(0, Math.min(event.getRawY() + offsetY, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                // Cancel and other pointer actions go to the text view's own handling.
                return super.onTouchEvent(event);
        }
    }
}
