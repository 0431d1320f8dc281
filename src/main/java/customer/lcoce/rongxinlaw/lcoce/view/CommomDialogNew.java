/*
 * A modal dialog built from the dialog_commom_new layout that shows a message with an optional
 * title, an icon, and confirm and cancel buttons. The chained setters only store values; onCreate
 * inflates the layout, and initView copies the stored values into the views once, so the setters
 * must be called before the dialog is first shown. setButtonInVisible, setNoTitle and
 * setIcoCancelVisible look views up directly and need the content view, so they work only after
 * onCreate has run. Button presses are reported through OnCloseListener, which only the
 * four-argument constructor sets.
 */
package customer.lcoce.rongxinlaw.lcoce.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;

public class CommomDialogNew extends Dialog implements View.OnClickListener{

    private Context mContext;
    private String title;
    private String positiveName;
    private String negativeName;
    private String content;
    private OnCloseListener listener;
    private TextView contentTxt;
    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private View line;
    private ImageView icoCancelnew,icoBef;
    private int resId;
    private boolean negativeVisble = true;
    private ViewGroup.LayoutParams layoutParams;

    public CommomDialogNew(Context context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public CommomDialogNew(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public CommomDialogNew(Context context, String content) {
        this(context, R.style.dialog, content);
    }

    /**
     * Delegates to the R.style.dialog constructor, then keeps layoutParams so onCreate sizes the
     * content view with them.
     */
    public CommomDialogNew(Context context, String content, ViewGroup.LayoutParams layoutParams) {
        this(context, R.style.dialog, content);
        mContext = context;
        this.layoutParams = layoutParams;
        this.content = content;
    }

    protected CommomDialogNew(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Overloads rather than overrides Dialog.setTitle, so it sets no window title. It only stores
     * the text that initView puts into the layout's title view when that text is non-empty.
     */
    public CommomDialogNew setTitle(String title){
        this.title = title;
        return this;
    }


    public CommomDialogNew setPositiveButton(String name){
        this.positiveName = name;
        return this;
    }

    public CommomDialogNew setNegativeButton(String name){
        this.negativeName = name;
        return this;
    }

    public CommomDialogNew setNegativeVisble(boolean negativeVisble){
        this.negativeVisble = negativeVisble;
        return this;
    }

    public CommomDialogNew setIcoBefVisible(int resId){
        this.resId = resId;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.dialog_commom_new, null);
        if(null != layoutParams) {
            setContentView(view, layoutParams);
        } else {
            setContentView(view);
        }
        // Taps outside the window no longer dismiss the dialog; the back key is unaffected.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        line = findViewById(R.id.line);
        icoCancelnew = (ImageView) findViewById(R.id.icoCancelnew);
        icoCancelnew.setOnClickListener(this);
        icoBef = (ImageView) findViewById(R.id.icoBef);
        // The icon comes from setIcoBefVisible; without that call, resId is still 0.
        icoBef.setImageResource(resId);
        contentTxt.setText(content);
        if(!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }
        if(!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }
        // Hiding the cancel button also hides the line view.
        if (!negativeVisble){
            cancelTxt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
    }

    public void setButtonInVisible(){
        findViewById(R.id.divider).setVisibility(View.GONE);
        findViewById(R.id.operationLayout).setVisibility(View.GONE);
    }

    public void setNoTitle(){
        findViewById(R.id.title).setVisibility(View.GONE);
    }

    /**
     * The listener is attached only when it is non-null; with null, any click listener already on
     * icoCancel stays in place.
     */
    public void setIcoCancelVisible(boolean isVisible, View.OnClickListener listener){
        ImageView imageView = (ImageView)findViewById(R.id.icoCancel);
        imageView.setImageResource(R.drawable.cancel_3x);
        imageView.setVisibility((isVisible)?View.VISIBLE:View.GONE);
        if(listener != null){
            imageView.setOnClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                if(listener != null){
                    listener.onClick(this, true);
                }
                break;
            case R.id.icoCancelnew:
            case R.id.cancel:
                if(listener != null){
                    listener.onClick(this, false);
                }
                dismiss();
                break;
        }
    }

    public interface OnCloseListener{
        public void onClick(Dialog dialog, boolean confirm);
    }

}
