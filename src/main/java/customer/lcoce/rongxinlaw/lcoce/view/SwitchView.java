/*
 * Draws an on/off switch from one boolean, opened, which changes only through setOpened. With a
 * listener set, a tap only asks the listener for the opposite state. The drawing stays unchanged
 * until the listener calls setOpened, so the listener can also decline the change.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap asks the OnStateChangedListener to go to the other state (toggleToOn or
 * toggleToOff); the listener shows the new state with setOpened. Without a listener the tap flips
 * it directly.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private boolean opened;
    private OnStateChangedListener onStateChangedListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap toggles the switch at once.
                if (onStateChangedListener == null) {
                    setOpened(!opened);
                } else if (opened) {
                    onStateChangedListener.toggleToOff(SwitchView.this);
                } else {
                    onStateChangedListener.toggleToOn(SwitchView.this);
                }
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50 by 30 dp unless the parent's spec constrains it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(opened ? 0xFF4CD964 : 0xFFCCCCCC);
        // A corner radius of half the height gives a pill shape, green when on and grey when off.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob leaves a 2 dp rim. At density 2.0 and a height of 60 px, its radius is 26 px,
        // centred 30 px in from the left edge when off or from the right edge when on.
        float r = h / 2 - 2 * density;
        canvas.drawCircle(opened ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
