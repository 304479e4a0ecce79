/*
 * Watches for the finger lifting on the field and, when the lift falls in the band of a compound
 * drawable, calls the listener with that drawable's side. The event is then turned into a cancel
 * before it reaches the field's own handling, so the tap does nothing else.
 */
package com.beltatix.customer.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.beltatix.customer.interfaces.DrawableClickListener;
import com.beltatix.customer.interfaces.DrawableClickListener.DrawablePosition;

/**
 * EditText that reports a tap on one of its compound drawables to a DrawableClickListener.
 */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is tested, so a press that starts on a drawable and lifts elsewhere is not
        // reported.
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawablePosition position = getTouchedDrawable((int) event.getX(), (int) event.getY());
            if (position != null) {
                clickListener.onEditTextDrawableClick(position);
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The drawable (left, top, right, bottom) whose edge band of the view holds (x, y), if any.
     */
    private DrawablePosition getTouchedDrawable(int x, int y) {
        // Array order is left, top, right, bottom.
        Drawable[] drawables = getCompoundDrawables();
        // Sides are tested before top and bottom, so a corner tap goes to the side. Example: 16px
        // left padding and a 48px-wide left drawable make any x up to 64 count as left, whatever y
        // is.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawablePosition.LEFT;
        }
        // Measured from the right edge: in a 400px view with 16px right padding and a 48px
        // drawable, x from 336 up counts.
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawablePosition.RIGHT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawablePosition.BOTTOM;
        }
        // Null leaves the tap to normal text handling.
        return null;
    }
}
