/*
 * Keeps one rating from 0 to 5 and draws it as five 24 dp stars with 6 dp gaps, and onMeasure asks
 * for exactly that row plus padding. A touch turns the finger's x into a whole star count and
 * passes it through setStar, which clamps the value and redraws, then tells the listener. onDraw
 * paints each star grey, then a gold copy clipped to that star's filled share.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars. A tap or drag on it sets the number of whole stars up to the touched one
 * and reports it to the OnRatingChangeListener; setClickable(false) makes it read-only.
 * setStar shows a given value, partly filling the last star for a fraction.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int starGap;
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (24 * density);
        starGap = (int) (6 * density);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public void setStar(float star) {
        // Clamps to the stars that exist: 7 becomes 5 and -1 becomes 0.
        rating = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.0, five 48 px stars and four 12 px gaps need 288 px, plus padding.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent, so a read-only bar ignores it.
        if (!isClickable()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float x = event.getX() - getPaddingLeft();
            // Each star owns its width plus the gap after it. With 60 px per step, x = 70 rounds
            // up to 2 stars, and x = 50, in the first gap, rounds up to 1.
            int touched = (int) Math.ceil(x / (starSize + starGap));
            // A touch at or left of the padding gives 0 or less, so a touch never sets fewer than
            // one star.
            touched = Math.max(1, Math.min(STAR_COUNT, touched));
            // Only a change redraws and notifies, so dragging within one star reports it once.
            if (touched != rating) {
                setStar(touched);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(touched);
                }
            }
        }
        // Consuming the down keeps the move events coming, which dragging across the stars needs.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starGap);
            buildStar(left, top);
            paint.setColor(0xFFDDDDDD);
            canvas.drawPath(star, paint);
            // The filled share of star i. A rating of 3.5 gives 1 for stars 0 to 2, 0.5 for star 3
            // and 0 for star 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                // save and restore scope the clip to this star, so later stars draw in full.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                paint.setColor(0xFFFFB400);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star in the starSize square at left, top. */
    private void buildStar(float left, float top) {
        star.reset();
        float r = starSize / 2f;
        float cx = left + r;
        float cy = top + r;
        for (int p = 0; p < 10; p++) {
            // Ten points 36 degrees apart, starting straight up, alternating the outer radius with
            // 0.4 of it for the inner corners.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float radius = p % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
