package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView: an ImageView that zooms with a pinch (1x to 4x, about the fingers). A new
 * image starts unzoomed.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private ScaleType baseScaleType;
    private float scale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseScaleType = getScaleType();
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                if (next == 1f) {
                    // Back to the unzoomed image, placed by the view's own scale type.
                    scale = 1f;
                    PhotoView.super.setScaleType(baseScaleType);
                    return true;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    PhotoView.super.setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any scale type is kept, MATRIX too, which PhotoView rejects by throwing.
        super.setScaleType(scaleType);
        baseScaleType = scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (baseScaleType != null && scale != 1f) {
            scale = 1f;
            super.setScaleType(baseScaleType);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinches act, though every touch is consumed; unlike PhotoView, a drag doesn't pan a
        // zoomed image and a double tap doesn't zoom.
        detector.onTouchEvent(event);
        return true;
    }
}
