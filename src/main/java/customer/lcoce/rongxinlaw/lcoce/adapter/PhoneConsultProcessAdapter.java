/*
 * Shows a fixed four-row timeline of phone-consultation progress in a RecyclerView.
 * onCreateViewHolder inflates one item layout and wraps it in VH, which looks up the child views
 * once. onBindViewHolder then sets the upper connector line, stamps the current time and shows one
 * of four status sections, chosen from the row position by getDataType. No data is passed in: both
 * the row count and each row's status come from the position alone.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

public class PhoneConsultProcessAdapter extends RecyclerView.Adapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent leaves the root without layout params, so getLayoutParams
        // below returns null and the fallback gives a full-width, content-high row.
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_phone_consult_process_item, null);
        ViewGroup.LayoutParams lp = itemLayout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        itemLayout.setLayoutParams(lp);
        return new VH(itemLayout);
    }

    /**
     * Maps a row to one of four status types by position modulo 4. With the fixed count of 4, each
     * row gets its own type; for example, position 2 gives 2, the match-lawyer section.
     */
    private int getDataType(int position) {
        return position % 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VH vh = (VH) holder;
        // The first row hides its upper connector so the timeline starts at its dot. INVISIBLE,
        // unlike GONE, keeps the same spacing as the other rows. The else branch is needed because
        // a recycled holder may have been row 0.
        if (position == 0) vh.topLine.setVisibility(View.INVISIBLE);
        else vh.topLine.setVisibility(View.VISIBLE);
        // The time shown is the moment of binding, not a stored event time, so it changes whenever
        // a row is rebound.
        String dateTime = Utils.timestampToDate(new Date().getTime(),true,"yyyy-MM-dd HH:mm");
        vh.dateTime.setText(dateTime);
        // A recycled holder keeps whichever section it last showed, so all four are cleared before
        // the switch reveals exactly one.
        vh.hideAllStatusChild();
        switch (getDataType(position)){
            case 0:vh.lawyerHasCallBackLayout.setVisibility(View.VISIBLE);break;
            case 1:vh.soonCallbackLayout.setVisibility(View.VISIBLE);break;
            case 2:vh.matchLawyerLayout.setVisibility(View.VISIBLE);break;
            case 3:vh.submitSuccessLayout.setVisibility(View.VISIBLE);break;
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    /**
     * Holds references to the item's child views, looked up once per inflated row, so each bind
     * only changes visibility and text.
     */
    class VH extends RecyclerView.ViewHolder {

        private LinearLayout lawyerHasCallBackLayout,soonCallbackLayout,lawyerLayout,matchLawyerLayout,submitSuccessLayout;
        private TextView submitSuccessIcoTxt;
        private TextView dateTime;

        private TextView lawyerName;
        private TextView matchLawyerTxt;
        private CircleImageView lawyerIco;
        private CircleImageView matchLawyerIco;
        private CircleImageView submitSuccessIco;
        private View bottomLine,dot,topLine;

        public VH(View itemLayout) {
            super(itemLayout);
            lawyerHasCallBackLayout = itemLayout.findViewById(R.id.lawyerHasCallBackLayout);
            soonCallbackLayout = itemLayout.findViewById(R.id.soonCallbackLayout);
            lawyerLayout = itemLayout.findViewById(R.id.lawyerLayout);
            lawyerName = itemLayout.findViewById(R.id.lawyerName);
            lawyerIco = itemLayout.findViewById(R.id.lawyerIco);
            matchLawyerLayout = itemLayout.findViewById(R.id.matchLawyerLayout);
            matchLawyerTxt = itemLayout.findViewById(R.id.matchLawyerTxt);
            matchLawyerIco = itemLayout.findViewById(R.id.matchLawyerIco);
            submitSuccessLayout = itemLayout.findViewById(R.id.submitSuccessLayout);
            submitSuccessIcoTxt = itemLayout.findViewById(R.id.submitSuccessIcoTxt);
            submitSuccessIco = itemLayout.findViewById(R.id.submitSuccessIco);
            dateTime = itemLayout.findViewById(R.id.dateTime);
            bottomLine = itemLayout.findViewById(R.id.bottomLine);
            dot = itemLayout.findViewById(R.id.dot);
            topLine = itemLayout.findViewById(R.id.topLine);
        }

        public void hideAllStatusChild(){
            submitSuccessLayout.setVisibility(View.GONE);
            matchLawyerLayout.setVisibility(View.GONE);
            soonCallbackLayout.setVisibility(View.GONE);
            lawyerHasCallBackLayout.setVisibility(View.GONE);
        }
    }

}
