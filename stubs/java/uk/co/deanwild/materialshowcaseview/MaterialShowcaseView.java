// Stand-in for materialshowcaseview's MaterialShowcaseView: an overlay on the activity's decor view that masks the screen
// except its target, shows the content text with a dismiss and a skip button, and goes away on a tap.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.deanwild.materialshowcaseview.shape.Shape;

/**
 * Builds a full-screen overlay whose mask leaves a box around the target clear, adds it to the
 * decor view after the delay and removes it at once on dismiss, without the fade in and fade out
 * the library animates.
 */
public class MaterialShowcaseView extends FrameLayout {

    /** Told when the view leaves the screen; skipped says the skip button did it. */
    interface DetachedListener {
        void onShowcaseDetached(MaterialShowcaseView view, boolean skipped);
    }

    private final Paint maskPaint = new Paint();
    private final Rect targetRect = new Rect();
    private final LinearLayout contentBox;
    private final TextView tvContent;
    private final TextView tvDismiss;
    private final TextView tvSkip;
    private View target;
    private Shape shape;
    private long delay;
    private PrefsManager prefsManager;
    private DetachedListener detachedListener;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        maskPaint.setColor(Color.argb(200, 0, 0, 0));
        int pad = dp(16);
        contentBox = new LinearLayout(context);
        contentBox.setOrientation(LinearLayout.VERTICAL);
        contentBox.setPadding(pad, pad, pad, pad);
        tvContent = new TextView(context);
        tvContent.setTextColor(Color.WHITE);
        tvContent.setTextSize(16);
        tvDismiss = button(context);
        tvSkip = button(context);
        contentBox.addView(tvContent);
        contentBox.addView(tvDismiss);
        contentBox.addView(tvSkip);
        addView(contentBox, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvDismiss.setOnClickListener(v -> hide(false));
        tvSkip.setOnClickListener(v -> hide(true));
        // In this stub any tap on the overlay dismisses it, whereas the library dismisses on a tap
        // only after setDismissOnTouch(true).
        setOnClickListener(v -> hide(false));
    }

    private TextView button(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setPadding(0, dp(12), 0, 0);
        tv.setVisibility(GONE);
        return tv;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Clears every single-use and sequence record, so all showcases can show again. */
    public static void resetAll(Context context) {
        PrefsManager.resetAll(context);
    }

    void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    void setShape(Shape shape) {
        this.shape = shape;
    }

    void setContentText(CharSequence text) {
        tvContent.setText(text);
    }

    public CharSequence getContentText() {
        return tvContent.getText();
    }

    void setDismissText(CharSequence text) {
        tvDismiss.setText(text);
        tvDismiss.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    void setSkipText(CharSequence text) {
        tvSkip.setText(text);
        tvSkip.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    void setMaskColour(int colour) {
        maskPaint.setColor(colour);
    }

    void setDelay(long delay) {
        this.delay = delay;
    }

    void singleUse(String id) {
        prefsManager = new PrefsManager(getContext(), id);
    }

    void setConfig(ShowcaseConfig config) {
        if (config.getDelay() >= 0) {
            delay = config.getDelay();
        }
    }

    void setDetachedListener(DetachedListener listener) {
        detachedListener = listener;
    }

    /** Adds the view over the activity after the delay; false if it is single-use and was shown already. */
    public boolean show(final Activity activity) {
        if (prefsManager != null && prefsManager.getStatus() == PrefsManager.FINISHED) {
            return false;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) {
                    return;
                }
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
                        new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
        return true;
    }

    private void hide(boolean skipped) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (prefsManager != null) {
            prefsManager.setStatus(PrefsManager.FINISHED);
        }
        if (detachedListener != null) {
            detachedListener.onShowcaseDetached(this, skipped);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Touches do not reach the screen below.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateTargetRect();
        // The text goes below the target when the target is in the upper half, above it otherwise.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        LayoutParams lp = (LayoutParams) contentBox.getLayoutParams();
        if (targetRect.centerY() < height / 2) {
            lp.gravity = Gravity.TOP;
            lp.topMargin = targetRect.bottom;
            lp.bottomMargin = 0;
        } else {
            lp.gravity = Gravity.BOTTOM;
            lp.topMargin = 0;
            lp.bottomMargin = height - targetRect.top;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateTargetRect() {
        if (target == null) {
            targetRect.setEmpty();
            return;
        }
        int[] t = new int[2];
        int[] o = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(o);
        int cx = t[0] - o[0] + target.getWidth() / 2;
        int cy = t[1] - o[1] + target.getHeight() / 2;
        // In this stub, with no shape set, the clear area is a rectangle the size of the target's
        // own bounds, whereas the library uses a circle by default.
        int w = shape != null ? shape.getWidth() : target.getWidth();
        int h = shape != null ? shape.getHeight() : target.getHeight();
        targetRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateTargetRect();
        int w = getWidth();
        int h = getHeight();
        if (targetRect.isEmpty()) {
            canvas.drawRect(0, 0, w, h, maskPaint);
            return;
        }
        // The mask is drawn as four bands around the target, which stays uncovered.
        canvas.drawRect(0, 0, w, targetRect.top, maskPaint);
        canvas.drawRect(0, targetRect.bottom, w, h, maskPaint);
        canvas.drawRect(0, targetRect.top, targetRect.left, targetRect.bottom, maskPaint);
        canvas.drawRect(targetRect.right, targetRect.top, w, targetRect.bottom, maskPaint);
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            this.activity = activity;
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.setTarget(target);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.setDismissText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.setContentText(text);
            return this;
        }

        public Builder setSkipText(CharSequence text) {
            showcaseView.setSkipText(text);
            return this;
        }

        public Builder setMaskColour(int colour) {
            showcaseView.setMaskColour(colour);
            return this;
        }

        public Builder setDelay(int delay) {
            showcaseView.setDelay(delay);
            return this;
        }

        public Builder setShape(Shape shape) {
            showcaseView.setShape(shape);
            return this;
        }

        /** Shows it only once for this id, across runs. */
        public Builder singleUse(String id) {
            showcaseView.singleUse(id);
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }

        public MaterialShowcaseView show() {
            showcaseView.show(activity);
            return showcaseView;
        }
    }
}
