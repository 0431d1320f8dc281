/*
 * Draws a downward-pointing triangle that spans the view. Its top edge is the full width and its
 * apex sits at the bottom centre; it is filled with one colour and outlined on the two slanted
 * sides with another. When inflated from XML, the colours come from the AngleView styleable
 * attributes.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

public class AngleView extends View {
    private Context context;
    private int mBorderColor;
    private int mFillColor;
    private Paint paint;

    public AngleView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
    }

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AngleView);
        // Attributes are read by index: 0 is the border colour (default white) and 1 is the fill
        // colour (default black). The one-argument constructor skips this, leaving both colours at
        // 0, which is fully transparent.
        mBorderColor = mTypedArray.getColor(0, Color.WHITE);
        mFillColor = mTypedArray.getColor(1, Color.BLACK);
        mTypedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // For a 100 x 50 view the path runs (0,0), (100,0), (50,50) and back to (0,0), and only
        // the two slanted sides get a border line, so the top edge is never stroked.
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth()/2, getHeight());
        path.lineTo(0, 0);

        paint.setColor(mFillColor);
        canvas.drawPath(path, paint);

        paint.setColor(mBorderColor);
        // The stroke width is set after the fill, so it affects only the two border lines drawn
        // next.
        paint.setStrokeWidth(Utils.dip2px(context, 1));
        canvas.drawLine(0,0, getWidth()/2, getHeight(), paint);
        canvas.drawLine(getWidth()/2, getHeight(), getWidth(),0, paint);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
