/*
 * A LinearLayoutCompat that draws a single foreground drawable on top of its own content and its
 * children. The constructor reads the gravity, the drawable and the inside-padding flag from
 * styled attributes. onLayout, onSizeChanged and setForeground mark the bounds dirty, and draw
 * recomputes the drawable's bounds with Gravity.apply only at those times, then paints it after
 * super.draw. Drawable state, hotspot and jump-to-current-state calls are forwarded to the
 * drawable so that pressed and ripple effects follow the view.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

public class ForegroundLinearLayout extends LinearLayoutCompat {
    private final Rect boundsRect;
    /**
     * When true, which is the default, the foreground area is the whole view; when false, that
     * area is shrunk by the padding.
     */
    protected boolean insidePadding;
    private Drawable foreground;
    private int gravity;
    /**
     * Set by layout changes, size changes and foreground changes, and cleared in draw once the
     * bounds are recomputed.
     */
    boolean boundsDirty;
    private final Rect resolvedRect;

    public ForegroundLinearLayout(Context context) {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boundsRect = new Rect();
        resolvedRect = new Rect();
        // FILL is the initial gravity, replaced by the style attribute when it is set.
        gravity = Gravity.FILL;
        insidePadding = true;
        boundsDirty = false;
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs,
                R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
        gravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, gravity);
        Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            // The order relative to reading insidePadding does not matter, because that flag is
            // only read at draw time and setForeground has already marked the bounds dirty.
            setForeground(d);
        }
        insidePadding = a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        // The TypedArray must be recycled once its attributes are read so that it can be reused.
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The foreground is painted after super.draw, so it sits above the background, the content
        // and the children.
        super.draw(canvas);
        Drawable foreground = this.foreground;
        if (foreground != null) {
            // Bounds are recomputed only after a layout change, a size change or a new
            // foreground, not on every frame.
            if (boundsDirty) {
                boundsDirty = false;
                Rect selfBounds = boundsRect;
                Rect drawableBounds = resolvedRect;
                // Bounds are in the view's local coordinates. For a 200x100 view with padding 10
                // on every side and insidePadding false, the area is (10,10,190,90); CENTER
                // gravity with a 20x20 drawable then yields (90,40,110,60), while FILL yields the
                // whole area.
                int w = getRight() - getLeft();
                int h = getBottom() - getTop();
                if (insidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }
                Gravity.apply(gravity, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), selfBounds, drawableBounds);
                foreground.setBounds(drawableBounds);
            }
            foreground.draw(canvas);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        // Passing the touch point on lets ripple-type foregrounds start from where the view was
        // touched.
        super.drawableHotspotChanged(x, y);
        Drawable drawable = foreground;
        if (drawable != null) {
            drawable.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = foreground;
        // Only stateful drawables receive the view's state, such as pressed or focused.
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public int getForegroundGravity() {
        return gravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR keeps a dirty flag that was set earlier even when this pass reports no change.
        boundsDirty = changed | boundsDirty;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsDirty = true;
    }

    @Override
    public void setForeground(Drawable foreground) {
        Drawable oldForeground = this.foreground;
        if (oldForeground != foreground) {
            if (oldForeground != null) {
                // this.foreground still refers to the old drawable at this point, so its callback
                // is detached and its scheduled frames are dropped before it is replaced.
                oldForeground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }
            this.foreground = foreground;
            boundsDirty = true;
            if (foreground != null) {
                // A layout normally skips drawing, so it must be told to draw; when the foreground
                // is removed it may skip drawing again.
                setWillNotDraw(false);
                foreground.setCallback(this);
                if (foreground.isStateful()) {
                    foreground.setState(getDrawableState());
                }
                if (gravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    foreground.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            // Layout is requested so that onLayout runs, and invalidate repaints the view with the
            // new drawable.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (this.gravity != gravity) {
            // Missing axes get defaults: 0 becomes START|TOP, and CENTER_HORIZONTAL alone becomes
            // CENTER_HORIZONTAL|TOP. The equality test above compares the value as passed, before
            // these defaults are added.
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & gravity) == 0) {
                gravity |= Gravity.START;
            }
            // If no vertical gravity bits are set, TOP is added as the vertical default.
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            if (this.gravity == Gravity.FILL && foreground != null) {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claiming the foreground lets its invalidate and scheduling requests reach this view.
        return super.verifyDrawable(who) || who == foreground;
    }
}
