/*
 * Renders a fixed six-step timeline for an online consultation in a RecyclerView, one row per
 * stage. getDataType maps each position to a stage by position % 6. onBindViewHolder hides every
 * stage panel, then shows the one for that stage and stamps the current time. Several stages have
 * an arrow icon that toggles its content. Those icons carry two view tags: an expanded flag (1 or
 * 0) and the owning VH. One shared ClickListener reads both tags to collapse or expand the right
 * text and turn the arrow. The "ask again" button opens a bottom popup that is built on first use
 * and reused afterwards.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceDetail;
import customer.lcoce.rongxinlaw.lcoce.utils.CommonPopwindow;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class OnlineConsultProcessAdapter extends RecyclerView.Adapter {
    private Activity activity;

    /**
     * View.setTag(int, Object) needs keys that are app resource ids, so existing ids serve as
     * keys. One key holds the expanded flag and the other holds the owning VH.
     */
    private final int EXPANDABLE_TAG = R.id.expandIco;
    private final int HOLDER_TAG = R.id.rootView;
    /**
     * Built lazily on the first "ask again" click, then reused for every later click in this
     * adapter.
     */
    private CommonPopwindow askQueAgainPop;
    private ViewGroup askQueAgainPopView;
    /**
     * Set by updateData. The bind code never reads it.
     */
    private ServiceDetail serviceDetail;

    public OnlineConsultProcessAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent gives the item no layout params, which
        // initItemLayoutParameter then supplies.
        View itemLayout =
                LayoutInflater.from(
                        parent.getContext())
                        .inflate(
                                R.layout.layout_online_consult_process_item,
                                null);

        initItemLayoutParameter(itemLayout);

        return new VH(itemLayout);
    }

    private void initItemLayoutParameter(View itemLayout) {
        ViewGroup.LayoutParams lp = itemLayout.getLayoutParams();

        // Without params the item would not span the list width. It gets full width and a height
        // that wraps its content.
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        itemLayout.setLayoutParams(lp);

    }


    /**
     * 每一个流程隐藏 显示的具体时机，在绑定界面的时候已经完成。
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH vh = ((VH) holder);
        // The connecting line above the dot is hidden only on the first row, so the timeline
        // starts at its first dot.
        if (position == 0) vh.topLine.setVisibility(View.INVISIBLE);
        else vh.topLine.setVisibility(View.VISIBLE);

        //更新日期  ，肯定需要更新
        String dateTime = Utils.timestampToDate(new Date().getTime(), true, "yyyy-MM-dd HH:mm");
        // The timestamp is the current device time at bind, formatted as yyyy-MM-dd HH:mm. It is
        // not taken from any order data, so each rebind changes it.
        vh.dateTime.setText(dateTime);
        //先隐藏所有状态布局，然后根据不同的position显示不同的布局
        vh.hideAllStatusChild();

        // hideAllStatusChild runs first because holders are recycled. Without it a row could still
        // show the panel of a stage it showed earlier. Each case then shows exactly one panel.
        switch (getDataType(position)
                ) {
            default:
                break;
            // R.id.expandIco is the same key as EXPANDABLE_TAG. Each bind resets the stage to
            // expanded: flag 1, rotation 0 and content visible.
            case 5://律师回复追问     流程
                vh.lawyerReplyAgainLayout.setVisibility(View.VISIBLE);
                vh.lawyerReplyAgainExpandIco.setOnClickListener(mClickListener);
                vh.lawyerReplyAgainExpandIco.setTag(
                        R.id.expandIco,
                        1);
                // The holder is stored on the icon so the shared listener can reach the content
                // view in the same row.
                vh.lawyerReplyAgainExpandIco.setTag(HOLDER_TAG, vh);
                vh.lawyerReplyAgainExpandIco.setRotation(0);
                vh.lawyerReplyAgainContent.setVisibility(View.VISIBLE);
                break;
            case 4://我有新的追问
                vh.myQusAgainLayout.setVisibility(View.VISIBLE);
                vh.myQusAgainIco.setOnClickListener(mClickListener);
                vh.myQusAgainIco.setTag(
                        EXPANDABLE_TAG,
                        1);
                vh.myQusAgainIco.setTag(HOLDER_TAG, vh);
                vh.myQusAgainIco.setRotation(0);
                vh.myQusAgainCont.setVisibility(View.VISIBLE);
                break;
            case 3://律师有新的回复
                vh.lawyerHasRepliedLayout.setVisibility(View.VISIBLE);
                vh.lawyerReplyExpandIco.setOnClickListener(mClickListener);
                vh.lawyerReplyExpandIco.setTag(
                        EXPANDABLE_TAG,
                        1);
                vh.lawyerReplyExpandIco.setTag(HOLDER_TAG, vh);
                vh.lawyerReplyExpandIco.setRotation(0);
                vh.lawyerReplyContent.setVisibility(View.VISIBLE);
                // Only stage 3 wires the "ask again" button. It gets the holder tag but no
                // expanded flag, because its click opens the popup instead of toggling.
                vh.askTheQueAgain.setOnClickListener(mClickListener);
                vh.askTheQueAgain.setTag(HOLDER_TAG, vh);
                break;
            case 2://律师回复中     流程
                // Stages 1 and 2 only show their panel. No listeners or tags are set for them.
                vh.lawyerReplyingLayout.setVisibility(View.VISIBLE);
                break;
            case 1://待匹配律师        流程
                vh.matchLawyerLayout.setVisibility(View.VISIBLE);
                break;
            // Stage 0, "submitted", uses the same expand and collapse setup as stages 3 to 5 for
            // the user's own question.
            case 0://提交成功 流程从此开始
                vh.submitSuccessLayout.setVisibility(View.VISIBLE);
                vh.myQueIco.setOnClickListener(mClickListener);
                vh.myQueIco.setTag(
                        EXPANDABLE_TAG,
                        1);
                vh.myQueIco.setTag(HOLDER_TAG, vh);
                vh.myQueIco.setRotation(0);
                vh.myQueCont.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 规则：
     * 每一个流程占六步，从0-5步开始循环，余数map这六步
     *
     * @param postion
     * @return 0-5 将item map成六类
     */
    private int getDataType(int postion) {
        // Maps any position onto stages 0 to 5 cyclically, for example 7 % 6 = 1. With six items
        // it returns the position itself.
        return postion % 6;
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on serviceDetail, so positions 0 to 5 each show
        // one stage.
        return 6;
    }

    /**
     * Holds every view of all six stage panels plus the shared timeline parts: line, dot and time.
     * A bind makes only one panel visible.
     */
    class VH extends RecyclerView.ViewHolder {

        private final View topLine;
        private final TextView dateTime;
        private final View bottomLine;
        private final View dot;
        //submit success layout  start
        private final ConstraintLayout submitSuccessLayout;
        private final TextView myQueCont;
        private final ImageView myQueIco;
        private final TextView submitSuccessIcoTxt;
        private final CircleImageView submitSuccessIco;
        //submit success  end

        //match lawyer layout
        private final LinearLayout matchLawyerLayout;
        private final TextView timeCostPredict;
        private final TextView matchLawyerTxt;
        private final CircleImageView matchLawyerIco;

        //lawyerReplyingLayout  start
        private final LinearLayout lawyerReplyingLayout;
        private final TextView lawyerName;
        private final CircleImageView lawyerIco;
        private final TextView replyingCountDown;
        private final ImageView lawyerReplyClockIco;
        //lawyerReplyingLayout  end

        //lawyerHasRepliedLayout  start
        private final LinearLayout lawyerHasRepliedLayout;
        private final TextView lawyerReplyContent;
        private final ImageView lawyerReplyExpandIco;
        private final TextView repliedTimeCost;
        private final TextView repliedTimeCostStatus;
        private final TextView askTheQueAgain;
        //lawyerHasRepliedLayout  end  继续追问按钮

        //我的追问 start
        private final LinearLayout myQusAgainLayout;
        private final TextView myQusAgainCont;
        private final ImageView myQusAgainIco;
        //我的追问 end

        //律师回复追问  start
        private final LinearLayout lawyerReplyAgainLayout;
        private final TextView lawyerReplyAgainContent;
        private final ImageView lawyerReplyAgainExpandIco;
        //律师回复追问  end

        public VH(View itemLayout) {
            // All lookups run once per created holder, so binding does no view searches.
            super(itemLayout);
            lawyerReplyAgainLayout = ((LinearLayout) itemLayout.findViewById(R.id.lawyerReplyAgainLayout));
            lawyerReplyAgainContent = ((TextView) itemLayout.findViewById(R.id.lawyerReplyAgainContent));
            lawyerReplyAgainExpandIco = ((ImageView) itemLayout.findViewById(R.id.lawyerReplyAgainExpandIco));

            myQusAgainLayout = ((LinearLayout) itemLayout.findViewById(R.id.myQusAgainLayout));
            myQusAgainCont = ((TextView) itemLayout.findViewById(R.id.myQusAgainCont));
            myQusAgainIco = ((ImageView) itemLayout.findViewById(R.id.myQusAgainIco));


            lawyerHasRepliedLayout = ((LinearLayout) itemLayout.findViewById(R.id.lawyerHasRepliedLayout));
            lawyerReplyContent = ((TextView) itemLayout.findViewById(R.id.lawyerReplyContent));
            lawyerReplyExpandIco = ((ImageView) itemLayout.findViewById(R.id.lawyerReplyExpandIco));
            repliedTimeCost = ((TextView) itemLayout.findViewById(R.id.repliedTimeCost));
            repliedTimeCostStatus = ((TextView) itemLayout.findViewById(R.id.repliedTimeCostStatus));

            lawyerReplyingLayout = ((LinearLayout) itemLayout.findViewById(R.id.lawyerReplyingLayout));
            lawyerName = ((TextView) itemLayout.findViewById(R.id.lawyerName));
            lawyerIco = (CircleImageView) itemLayout.findViewById(R.id.lawyerIco);
            replyingCountDown = (TextView) itemLayout.findViewById(R.id.replyingCountDown);
            lawyerReplyClockIco = ((ImageView) itemLayout.findViewById(R.id.lawyerReplyClockIco));

            matchLawyerLayout = ((LinearLayout) itemLayout.findViewById(R.id.matchLawyerLayout));
            timeCostPredict = (TextView) itemLayout.findViewById(R.id.timeCostPredict);
            matchLawyerTxt = ((TextView) itemLayout.findViewById(R.id.matchLawyerTxt));
            matchLawyerIco = (CircleImageView) itemLayout.findViewById(R.id.matchLawyerIco);

            submitSuccessLayout = ((ConstraintLayout) itemLayout.findViewById(R.id.submitSuccessLayout));
            myQueCont = ((TextView) itemLayout.findViewById(R.id.myQueCont));
            myQueIco = ((ImageView) itemLayout.findViewById(R.id.myQueIco));
            submitSuccessIcoTxt = ((TextView) itemLayout.findViewById(R.id.submitSuccessIcoTxt));
            submitSuccessIco = (CircleImageView) itemLayout.findViewById(R.id.submitSuccessIco);

            dateTime = ((TextView) itemLayout.findViewById(R.id.dateTime));
            bottomLine = (itemLayout.findViewById(R.id.bottomLine));
            dot = (itemLayout.findViewById(R.id.dot));
            topLine = (itemLayout.findViewById(R.id.topLine));
            askTheQueAgain = ((TextView) itemLayout.findViewById(R.id.askTheQueAgain));
        }

        /**
         * Sets all six stage panels to GONE, which removes their space. The bind then makes one
         * visible again.
         */
        public void hideAllStatusChild() {
            submitSuccessLayout.setVisibility(View.GONE);
            matchLawyerLayout.setVisibility(View.GONE);
            lawyerReplyingLayout.setVisibility(View.GONE);
            lawyerHasRepliedLayout.setVisibility(View.GONE);
            myQusAgainLayout.setVisibility(View.GONE);
            lawyerReplyAgainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the detail and asks RecyclerView to rebind every row. The rebind also refreshes the
     * shown times.
     */
    public void updateData(ServiceDetail serviceDetail) {
        this.serviceDetail = serviceDetail;
        notifyDataSetChanged();
    }

    /**
     * A single instance serves every clickable view in every row. It tells them apart by view id,
     * and it finds the row state through the view tags.
     */
    private ClickListener mClickListener = new ClickListener();

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Views without a matching case are ignored. Every case except the "ask again" case
            // expects both tags to have been set during bind.
            switch (v.getId()) {
                case R.id.askTheQueAgain://"继续追问"
                    // The popup layout is inflated without a parent and is built only once. Later
                    // clicks reuse the same view, so text typed into it stays between openings.
                    if (null == askQueAgainPop) {
                        askQueAgainPopView =
                                (ViewGroup)
                                        activity
                                                .getLayoutInflater()
                                                .inflate(
                                                        R.layout.layout_ask_lawyer_again,
                                                        null);
                        EditText editText = (EditText) askQueAgainPopView.findViewById(R.id.queAskAgainContent);
                        // Gives the question field a minimum height of seven lines.
                        editText.setMinLines(7);
                        askQueAgainPop =
                                (new CommonPopwindow(activity))
                                        .setMContentView(askQueAgainPopView)
                                        .setAnim(R.style.view_anim_from_bottom_style)
                                        .setMWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                        .setMHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                        .build();
                    }
                    // The popup is anchored to the activity content root and placed at the bottom
                    // with zero offset.
                    askQueAgainPop.showAtLocation(
                            (View) activity.findViewById(android.R.id.content),
                            Gravity.BOTTOM,
                            0,
                            0);
                    break;
                case R.id.lawyerReplyAgainExpandIco:
                    VH holder =
                            ((VH) v.getTag(HOLDER_TAG));
                    // The tag holds a boxed Integer, which the cast unboxes. A 1 means expanded,
                    // so this click collapses the content, and a 0 means collapsed, so it expands.
                    if (1 == (int) v.getTag(EXPANDABLE_TAG)) {
                        //是展开，那么隐藏
                        v.setTag(
                                EXPANDABLE_TAG,
                                0);
                        holder
                                .lawyerReplyAgainContent
                                .setVisibility(View
                                        .GONE);
                    } else {
                        //是收缩，那么展开
                        v.setTag(
                                EXPANDABLE_TAG,
                                1);
                        holder
                                .lawyerReplyAgainContent
                                .setVisibility(View
                                        .VISIBLE);
                    }
                    // The new flag drives the arrow: 0 degrees when expanded and 180 when
                    // collapsed. After a collapse the flag is 0, so the arrow turns 180.
                    v.setRotation(1 == (int) v.getTag(EXPANDABLE_TAG) ? 0 : 180);
                    // Requests a redraw of the icon so the new rotation appears.
                    v.invalidate();
                    break;

                // The same toggle as above, applied to the lawyer's reply text of stage 3.
                case R.id.lawyerReplyExpandIco:
                    holder =
                            ((VH) v.getTag(HOLDER_TAG));
                    if (1 == (int) v.getTag(EXPANDABLE_TAG)) {
                        //是展开，那么隐藏
                        v.setTag(
                                EXPANDABLE_TAG,
                                0);
                        holder
                                .lawyerReplyContent
                                .setVisibility(View
                                        .GONE);
                    } else {
                        //是收缩，那么展开
                        v.setTag(
                                EXPANDABLE_TAG,
                                1);
                        holder
                                .lawyerReplyContent
                                .setVisibility(View
                                        .VISIBLE);
                    }
                    v.setRotation(1 == (int) v.getTag(EXPANDABLE_TAG) ? 0 : 180);
                    v.invalidate();
                    break;
                // The same toggle, applied to the user's original question of stage 0.
                case R.id.myQueIco:
                    holder =
                            ((VH) v.getTag(HOLDER_TAG));
                    if (1 == (int) v.getTag(EXPANDABLE_TAG)) {
                        //是展开，那么隐藏
                        v.setTag(
                                EXPANDABLE_TAG,
                                0);
                        holder
                                .myQueCont
                                .setVisibility(View
                                        .GONE);
                    } else {
                        //是收缩，那么展开
                        v.setTag(
                                EXPANDABLE_TAG,
                                1);
                        holder
                                .myQueCont
                                .setVisibility(View
                                        .VISIBLE);
                    }
                    v.setRotation(1 == (int) v.getTag(EXPANDABLE_TAG) ? 0 : 180);
                    v.invalidate();
                    break;
                // The same toggle, applied to the user's follow-up question of stage 4.
                case R.id.myQusAgainIco:
                    holder =
                            ((VH) v.getTag(HOLDER_TAG));
                    if (1 == (int) v.getTag(EXPANDABLE_TAG)) {
                        //是展开，那么隐藏
                        v.setTag(
                                EXPANDABLE_TAG,
                                0);
                        holder
                                .myQusAgainCont
                                .setVisibility(View
                                        .GONE);
                    } else {
                        //是收缩，那么展开
                        v.setTag(
                                EXPANDABLE_TAG,
                                1);
                        holder
                                .myQusAgainCont
                                .setVisibility(View
                                        .VISIBLE);
                    }
                    v.setRotation(1 == (int) v.getTag(EXPANDABLE_TAG) ? 0 : 180);
                    v.invalidate();
                    break;
            }
        }
    }
}
