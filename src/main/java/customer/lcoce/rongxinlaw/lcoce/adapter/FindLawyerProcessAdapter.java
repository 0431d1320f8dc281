/*
 * Renders the progress timeline of a lawyer-finding request, one row per entry of
 * serviceDetail.list, each showing its time and the status panel chosen by getDataType. updateData
 * must be called before the RecyclerView asks for rows, because getItemCount reads serviceDetail;
 * it also stops running countdowns and removes entries with status 7. When the first row is in the
 * upcoming-callback stage, a Timer sends the remaining seconds every second to countDownHandler,
 * which writes them into that row's countdown text. Timers are kept in timerList and cancelled on
 * updateData and when the adapter is detached from the RecyclerView.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.ServiceDetail;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 *代办找律师查看办理进度
 */

public class FindLawyerProcessAdapter extends RecyclerView.Adapter {

    /**
     * Set only through updateData, and its list is changed in place by removeStatus7.
     */
    private ServiceDetail serviceDetail;
    /**
     * Taken from the parent each time a holder is created, and used by Glide and the call click
     * during binding.
     */
    private Context context;

    /**
     * Created once on the first countdown bind, on the looper of the binding thread, and reused
     * after that.
     */
    private Handler countDownHandler;

    //即将回访阶段的倒计时
    private Timer timer;
    /**
     * Active countdown timers; an empty list also tells countDownHandler to ignore ticks that
     * arrive after cancellation.
     */
    private ArrayList<Timer> timerList = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.layout_find_lawyer_process_item, null);
        // Inflating with a null parent normally leaves no layout params, so full-width,
        // wrap-height params are supplied.
        ViewGroup.LayoutParams itemLp = itemLayout.getLayoutParams();
        if (null == itemLp) {
            itemLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        itemLayout.setLayoutParams(itemLp);
        return new FindLawyerProcessAdapter.VH(itemLayout);
    }

    /**
     * 需要在 0-3中跳转
     *
     * @param postion
     * @return -1 不显示；0 提交成功； 1 精准匹配中；2 即将回访；3 律师已回访
     */
    private int getDataType(int postion) {
        // Maps server status codes to panels: 0 to 0, 2 to 1, 3 to 2, 4 and 6 to 3; any other
        // code, such as 1 or 5, stays -1 and the row shows its time with no status panel.
        int ret = -1;
        List<ServiceDetail.ListBean> list = serviceDetail.list;
        int status = list.get(postion).status;
        switch (status) {

            case 0://表单信息提交成功
                ret = 0;
                break;
            case 2://收到用户信息
                ret = 1;
                break;
            case 3://匹配律师中
                ret = 2;
                break;
            case 4://回访已成功
                ret = 3;
                break;
            case 6://回访未成功
                ret = 3;
                break;
        }
        return ret;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<ServiceDetail.ListBean> list = serviceDetail.list;
        ServiceDetail.ListBean data = list.get(position);
        VH vh = (VH) holder;

        // The first row hides the top connector line of the timeline.
        if (position == 0) {
            vh.topLine.setVisibility(View.INVISIBLE);
        } else {
            vh.topLine.setVisibility(View.VISIBLE);
        }

        // createTime is read as seconds, as the countdown below shows.
        String dateTimeStr = Utils.timestampToDate(data.createTime, false, "yyyy-MM-dd HH:mm");
        vh.dateTime.setText(dateTimeStr);

        // Holders are recycled, so every panel is hidden first and only the matching one is shown.
        vh.hideAllStatusChild();
        switch (getDataType(position)) {

            case 0://表单信息提交成功
                vh.submitSuccessLayout.setVisibility(View.VISIBLE);
                break;

            case 1://匹配律师中
                vh.matchLawyerLayout.setVisibility(View.VISIBLE);
                vh.matchLawyerTxt.setText(data.describe);
                if (position == 0) {//显示预计时间
                    vh.predictTime.setVisibility(View.VISIBLE);
                } else {
                    vh.predictTime.setVisibility(View.GONE);
                }
                break;

            case 2://即将回访
                vh.soonCallbackLayout.setVisibility(View.VISIBLE);
                vh.soonCallbackTxt.setText(data.describe);
                Glide.with(context)
                        .load(data.avatar)
                        .placeholder(R.drawable.def_head_ico)
                        .dontAnimate()
                        .into(vh.lawyerIco);
                vh.lawyerName.setText(data.realname + "律师");
                if (position == 0) {//倒计时
                    // Timers are added only here, each after the one at index 0 is cancelled and
                    // removed, so timerList never holds more than one and re-binding the first row
                    // replaces its countdown.
                    if (timerList.size() != 0) {
                        timerList.get(0).cancel();
                        timerList.remove(0);
                    }
                    vh.callLawyer.setVisibility(View.VISIBLE);
                    vh.countDownLayout.setVisibility(View.VISIBLE);
                    // The lawyer's account is kept as the tag and passed to Utils.call on click.
                    vh.callLawyer.setTag(data.account);
                    vh.callLawyer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String account = (String) v.getTag();
                            //拨打电话
                            Utils.call(account, context);
                        }
                    });
                    if (countDownHandler == null) {
                        // It writes only while timerList is non-empty, so ticks queued before a
                        // cancel do not reach a holder.
                        countDownHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Object[] objs = (Object[]) msg.obj;
                                // objs holds the remaining seconds and the holder captured when
                                // the timer was started.
                                long timeStamp =(long) objs[0];
                                VH vhHandler = (VH) objs[1];
                                //页面未结束
                                if(timerList.size() !=0 && vhHandler != null && vhHandler.countDownTxt != null){
                                    vhHandler.countDownTxt.setText(Utils.parseTimeStamp(timeStamp, false));

                                }
                            }
                        };
                    }

                    // Ticks start at once and repeat every 1000 ms on the Timer's own thread,
                    // which is why the text is set through countDownHandler.
                    timer = new Timer();
                    timerList.add(timer);
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {//300-（now-start） >0
                            // Remaining seconds are 300 minus the seconds since createTime; an
                            // entry created 120 s ago gives 180, and after five minutes the value
                            // goes negative and is passed on as is.
                            long timeStamp = data.createTime + 300 - System.currentTimeMillis() / 1000;
                            Message msg = Message.obtain();
                            msg.obj = new Object[]{timeStamp,vh};
                            countDownHandler.sendMessage(msg);
                        }
                    }, 0l, 1000l);

                } else {
                    // Later rows in this stage show neither the call button nor the countdown.
                    vh.callLawyer.setVisibility(View.GONE);
                    vh.countDownLayout.setVisibility(View.GONE);

                }

                break;

            case 3://律师已回访
                vh.lawyerHasCallBackLayout.setVisibility(View.VISIBLE);
                // timeStatus is split after its third character, the first three going to
                // callBackStatus and the rest to callBackStatusTime; a null string or one of three
                // characters or fewer clears both.
                if (data.timeStatus != null && data.timeStatus.length() > 3) {
                    vh.callBackStatus.setText(data.timeStatus.substring(0, 3));
                    vh.callBackStatusTime.setText(data.timeStatus.substring(3, data.timeStatus.length()));
                }else{
                    vh.callBackStatus.setText("");
                    vh.callBackStatusTime.setText("");
                }
                vh.hasCallBackTxt.setText(data.describe);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // serviceDetail is null until updateData has been called.
        return serviceDetail.list.size();
    }

    public void updateData(ServiceDetail serviceDetail) {
        // Old timers stop before the data changes so no countdown keeps writing into rows of the
        // previous list.
        cancelCountDown();
        this.serviceDetail = serviceDetail;
        // Status-7 entries are removed from the passed list itself before the RecyclerView reads
        // the count.
        removeStatus7(serviceDetail);
        notifyDataSetChanged();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the countdown once no RecyclerView shows this adapter.
        cancelCountDown();
    }

    private void cancelCountDown() {
        // Cancels every timer, then drops queued tick messages so no old time is written after the
        // stop.
        for (Timer t : timerList) {
            t.cancel();
        }
        timerList.clear();
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    private int removeStatus7(ServiceDetail serviceDetail) {
        int ret = 0;
        // Walks backwards so removing index i does not shift entries still to be checked; returns
        // how many were removed, a count updateData does not use.
        for (int i = (serviceDetail.list.size() - 1); i >= 0; i--) {
            if (serviceDetail.list.get(i).status == 7) {
                ret++;
                serviceDetail.list.remove(i);
            }
        }
        return ret;
    }

    class VH extends RecyclerView.ViewHolder {
        public TextView predictTime;

        private final TextView countDownTxt;

        private LinearLayout lawyerHasCallBackLayout;
        private final TextView callBackStatusTime;
        private final TextView callBackStatus;
        private final TextView hasCallBackTxt;
        private LinearLayout soonCallbackLayout;
        private LinearLayout lawyerLayout;
        private final LinearLayout callLawyer;
        private TextView lawyerName;
        private CircleImageView lawyerIco;
        private final LinearLayout countDownLayout;
        private final TextView soonCallbackTxt;
        private LinearLayout matchLawyerLayout;
        private TextView matchLawyerTxt;
        private CircleImageView matchLawyerIco;
        private LinearLayout submitSuccessLayout;
        private TextView submitSuccessIcoTxt;
        private CircleImageView submitSuccessIco;
        private TextView dateTime;
        private View bottomLine;
        private View dot;
        private View topLine;
        private final View itemLayout;

        public VH(View itemLayout) {
            super(itemLayout);
            this.itemLayout = itemLayout;

            lawyerHasCallBackLayout = (LinearLayout) itemLayout.findViewById(R.id.lawyerHasCallBackLayout);
            callBackStatusTime = (TextView) itemLayout.findViewById(R.id.callBackStatusTime);
            callBackStatus = (TextView) itemLayout.findViewById(R.id.callBackStatus);
            hasCallBackTxt = (TextView) itemLayout.findViewById(R.id.hasCallBackTxt);
            soonCallbackLayout = (LinearLayout) itemLayout.findViewById(R.id.soonCallbackLayout);
            lawyerLayout = (LinearLayout) itemLayout.findViewById(R.id.lawyerLayout);
            callLawyer = (LinearLayout) itemLayout.findViewById(R.id.callLawyer);
            lawyerName = (TextView) itemLayout.findViewById(R.id.lawyerName);
            lawyerIco = (CircleImageView) itemLayout.findViewById(R.id.lawyerIco);
            countDownLayout = (LinearLayout) itemLayout.findViewById(R.id.countDownLayout);
            countDownTxt = (TextView) itemLayout.findViewById(R.id.countDownTxt);
            soonCallbackTxt = (TextView) itemLayout.findViewById(R.id.soonCallbackTxt);
            matchLawyerLayout = (LinearLayout) itemLayout.findViewById(R.id.matchLawyerLayout);
            predictTime = (TextView) itemLayout.findViewById(R.id.predictTime);
            matchLawyerTxt = (TextView) itemLayout.findViewById(R.id.matchLawyerTxt);
            matchLawyerIco = (CircleImageView) itemLayout.findViewById(R.id.matchLawyerIco);
            submitSuccessLayout = (LinearLayout) itemLayout.findViewById(R.id.submitSuccessLayout);
            submitSuccessIcoTxt = (TextView) itemLayout.findViewById(R.id.submitSuccessIcoTxt);
            submitSuccessIco = (CircleImageView) itemLayout.findViewById(R.id.submitSuccessIco);
            dateTime = (TextView) itemLayout.findViewById(R.id.dateTime);
            bottomLine = itemLayout.findViewById(R.id.bottomLine);
            dot = itemLayout.findViewById(R.id.dot);
            topLine = itemLayout.findViewById(R.id.topLine);

        }

        /**
         * Called at the start of every bind, before getDataType chooses which panel to show again.
         */
        public void hideAllStatusChild() {
            submitSuccessLayout.setVisibility(View.GONE);
            matchLawyerLayout.setVisibility(View.GONE);
            soonCallbackLayout.setVisibility(View.GONE);
            lawyerHasCallBackLayout.setVisibility(View.GONE);
        }
    }
}
