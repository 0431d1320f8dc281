/*
 * Lists UpDataMessage entries in a ListView, one row per element of the list given at
 * construction. getView reuses a row's ViewHolder through the view tag, then writes the number,
 * the date, a prefixed item title and two values turned from comma-separated text into multi-line
 * text.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.UpDataMessage;

import java.util.List;

public class UpDataAdapter extends BaseAdapter {
    private List<UpDataMessage> list;
    private Context context;
    private LayoutInflater inflater;

    public UpDataAdapter(List<UpDataMessage> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflating with a null parent means layout params from the row layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.updata_item, null);

            mViewHolder.num = (TextView) convertView.findViewById(R.id.num);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);

            mViewHolder.title = (TextView) convertView.findViewById(R.id.title);

            mViewHolder.bgq = (TextView) convertView.findViewById(R.id.bgq);
            mViewHolder.bgh = (TextView) convertView.findViewById(R.id.bgh);

            convertView.setTag(mViewHolder);
        } else {
            //存储好的holder取出来，不需要从底层重新拿
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        UpDataMessage bean = list.get(position);
        mViewHolder.num.setText(bean.getNum());
        mViewHolder.time.setText(bean.getDate());
        mViewHolder.title.setText("项目：" + bean.getBgsx());

        //目前端口数据有 ,把他变成你要的回车
        String bgq = bean.getBgq();
        // Each comma becomes a line break; for example, "a,b,c" shows as three lines. getBgq and
        // getBgh must return non-null here, or replace fails.
        bgq = bgq.replace(",", "\n");
        String bgh = bean.getBgh();
        bgh = bgh.replace(",", "\n");

        mViewHolder.bgq.setText(bgq);
        mViewHolder.bgh.setText(bgh);

        return convertView;
    }


    /**
     * Holds the five text views found once at inflation, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView num;
        TextView time;
        TextView title;
        TextView bgq;
        TextView bgh;
    }
}
