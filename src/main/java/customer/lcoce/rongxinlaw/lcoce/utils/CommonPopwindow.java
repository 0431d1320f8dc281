/*
 * Wraps PopupWindow in a chained builder that can dim the host activity while the popup is open.
 * Set the content view first, then the size, click and text listeners, and then call build(),
 * which turns on focus, outside-touch handling and the dismiss listener. showAtLocation and the
 * four-argument showAsDropDown lower the activity window alpha to 0.7 when translucency is on.
 * Dismissing the popup sets it back to 1 unless an IOnDissmiss hook intercepts.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

public class CommonPopwindow extends PopupWindow {
    private static final String TAG = "CommonPopwindow";
    private boolean hasBuild;
    private View.OnClickListener onClickListener;
    private Activity activity;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int anim = 0;
    /**
     * When true, showing the popup dims the host window and dismissing it restores full opacity.
     */
    private boolean isTranslucent = true;
    private boolean interceptOutsideTouch = false;
    private IOnDissmiss iOnDissmiss;

    /**
     * The activity is kept both to inflate layouts and to change its window alpha.
     */
    public CommonPopwindow(Activity context) {
        super(context);
        activity = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The layout is inflated with no parent. The size is reset to wrap-content, so call setMWidth
     * or setMHeight after this method.
     */
    public CommonPopwindow setContentView(int contentView) {
        View view = activity.getLayoutInflater().inflate(contentView, null);
        super.setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }


    public CommonPopwindow setMContentView(View contentView) {

        super.setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * A null content view is only logged, not rejected, so the builder chain keeps going.
     */
    public CommonPopwindow build() {
        if (getContentView() == null) {
            Log.d(TAG, "contentView must not null");
        }
        hasBuild = true;
        setFocusable(true);
        // With a background set and outside touch enabled, a tap outside the popup dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        // Zero means no custom animation, so the platform default stays in place.
        if (anim != 0) {
            setAnimationStyle(anim);
        }
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getX();
                int y = (int) event.getY();
                // A touch counts as outside if it is ACTION_OUTSIDE, or an ACTION_DOWN beyond the
                // view bounds. For example, x = -5, or y equal to the view height, is outside.
                boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || (event.getAction() == MotionEvent.ACTION_DOWN
                        && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()));
                // Returning true consumes the touch, so outside taps reach nothing and the popup
                // stays open, but only while interception is enabled and the popup is showing.
                return interceptOutsideTouch && isShowing() && outside;
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // If the hook returns true, the window stays dimmed and restoring alpha is left to
                // the caller.
                if (iOnDissmiss == null || !iOnDissmiss.onIntercept()) {
                    if (isTranslucent) {
                        setMaskLayer(1f);
                    }
                }


            }
        });
        return this;
    }

    public CommonPopwindow interceptOutsideTouch(boolean b) {
        this.interceptOutsideTouch = b;
        return this;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isTranslucent) {
            setMaskLayer(0.7f);
        }

        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (isTranslucent) {
            setMaskLayer(0.7f);
        }

        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * This sets the alpha of the whole activity window; it does not add a separate mask view.
     */
    private void setMaskLayer(float alpha) {
        if (activity != null) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.alpha = alpha;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Each id must name a view inside the content view, or findViewById gives null here.
     */
    public CommonPopwindow addOnClickListener(int[] ids, View.OnClickListener onClickListener) {
        if (getContentView() == null) {
            Log.d(TAG, "contentView is null !");
        } else {
            for (int i = 0; i < ids.length; i++) {
                getContentView().findViewById(ids[i]).setOnClickListener(onClickListener);
            }
            this.onClickListener = onClickListener;
        }
        return this;
    }

    public CommonPopwindow addTextChangedListener(int id, TextWatcher textWatcher) {
        // An id that is missing, or that is not an EditText, is skipped with no error.
        if (getContentView() != null && getContentView().findViewById(id) instanceof EditText) {
            EditText EditText = (EditText) getContentView().findViewById(id);
            EditText.addTextChangedListener(textWatcher);
        }

        return this;
    }


    public CommonPopwindow setMWidth(int width) {
        setWidth(width);
        return this;
    }

    /**
     * The style is applied now and also stored so that build() applies it again.
     */
    public CommonPopwindow setAnim(int anim) {
        this.anim = anim;
        setAnimationStyle(anim);
        return this;
    }

    public CommonPopwindow setTranslucent(boolean translucent) {
        isTranslucent = translucent;
        return this;
    }

    /**
     * Return true from onIntercept to skip restoring the window alpha on dismiss.
     */
    public interface IOnDissmiss {
        boolean onIntercept();
    }

    public CommonPopwindow setiOnDissmiss(IOnDissmiss iOnDissmiss) {
        this.iOnDissmiss = iOnDissmiss;
        return this;
    }

    public CommonPopwindow setMHeight(int height) {
        setHeight(height);
        return this;
    }

}
