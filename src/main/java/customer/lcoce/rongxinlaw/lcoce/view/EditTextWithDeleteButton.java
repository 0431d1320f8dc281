/*
 * Adds a clear icon as the right compound drawable of an EditText whenever it holds text. The
 * constructor and a text watcher keep the icon in step with the text length, and a touch released
 * over the icon's strip at the right edge empties the field instead of going to the normal touch
 * handling.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import customer.lcoce.rongxinlaw.lcoce.R;

/** An EditText showing a clear button at its right end while it holds text; a tap on it clears the text. */
public class EditTextWithDeleteButton extends EditText {
    private final Drawable clear;

    public EditTextWithDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = getResources().getDrawable(R.drawable.view_clear, context.getTheme());
        // Compound drawables are drawn only with bounds set, so the icon gets its own size here;
        // the touch test also reads this width.
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClear();
            }
        });
        // Text set from the layout attributes arrives before the watcher is added, so the icon is
        // set once here.
        showClear();
    }

    private void showClear() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release anywhere from the icon's left edge to the right counts; for example, width
        // 300, right padding 10 and icon 40 give x >= 250.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
