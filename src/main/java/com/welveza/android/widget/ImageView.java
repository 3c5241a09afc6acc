/*
 * Image view that, outside edit mode, applies a code-supplied style and a maximum width at
 * construction. For FIT_XY images it adjusts the measured size so the view keeps the drawable's
 * aspect ratio. onMeasure first lets the superclass measure, then replaces the result using the
 * measure specs and the drawable's intrinsic size.
 */
package com.welveza.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welveza.android.compound.ViewUtils;

public class ImageView extends BaseImageView {
    public interface OnSizeChangeListener {}
    private OnSizeChangeListener sizeChangeListener;

    public ImageView(Context ctx) {
        super(ctx);
        initAttributes(null, 0, 0);
    }

    public ImageView(Context ctx, int styleResId) {
        super(ctx);
        initAttributes(null, 0, styleResId);
    }

    public ImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initAttributes(attrs, 0, 0);
    }

    public ImageView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ImageView(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!isInEditMode()) {
            // Only the constructors without an AttributeSet reach applyStyle; nothing here runs in
            // edit mode.
            if (attrs == null) {
                ViewUtils.applyStyle(this, defStyleAttr, defStyleRes);
            }
            ViewUtils.applyMaxWidth(this, attrs, defStyleAttr, defStyleRes);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only FIT_XY, which stretches the image to the view bounds, is corrected; drawables
        // without a positive intrinsic size keep the superclass measurement.
        if (getScaleType() == ScaleType.FIT_XY) {
            Drawable drawable = getDrawable();
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                // An AT_MOST limit of 0 is replaced by the intrinsic size, and other modes leave
                // no cap (Integer.MAX_VALUE).
                int maxWidth = (widthSpecMode == MeasureSpec.AT_MOST ?
                        (widthSpecSize == 0 ? drawable.getIntrinsicWidth() : widthSpecSize) : Integer.MAX_VALUE);
                int maxHeight = (heightSpecMode == MeasureSpec.AT_MOST ?
                        (heightSpecSize == 0 ? drawable.getIntrinsicHeight() : heightSpecSize) : Integer.MAX_VALUE);
                // Nothing changes when both dimensions are UNSPECIFIED or both EXACTLY, nor when
                // one is AT_MOST and the other UNSPECIFIED, since no branch below matches that
                // pair.
                if ((widthSpecMode != MeasureSpec.UNSPECIFIED || heightSpecMode != MeasureSpec.UNSPECIFIED) &&
                        (widthSpecMode != MeasureSpec.EXACTLY || heightSpecMode != MeasureSpec.EXACTLY)) {
                    if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
                        if (maxWidth > 0 && maxHeight > 0) {
                            float drawableAspect = (float)drawable.getIntrinsicWidth() / (float)drawable.getIntrinsicHeight();
                            float boundsAspect = (float)maxWidth / (float)maxHeight;
                            // Fits inside both limits. A 200x100 drawable in a 300x300 AT_MOST box
                            // has aspect 2 against 1, so the result is 300x150.
                            if (drawableAspect >= boundsAspect) {
                                this.setMeasuredDimension(maxWidth, (int)((float)maxWidth / drawableAspect));
                            } else {
                                this.setMeasuredDimension((int)((float)maxHeight * drawableAspect), maxHeight);
                            }
                        }
                    } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                        // Width is fixed, and height follows the aspect ratio, capped by any
                        // AT_MOST height. Width 400 with a 200x100 drawable gives min(maxHeight,
                        // 200), using integer division.
                        this.setMeasuredDimension(
                                this.getMeasuredWidth(),
                                Math.min(maxHeight, this.getMeasuredWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth())
                        );
                    } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                        // Height is fixed; width scales the same way and is capped by any AT_MOST
                        // width.
                        this.setMeasuredDimension(
                                Math.min(maxWidth, this.getMeasuredHeight() * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()),
                                this.getMeasuredHeight()
                        );
                    }
                }
            }
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
