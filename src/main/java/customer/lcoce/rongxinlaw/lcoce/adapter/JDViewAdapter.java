/*
 * Supplies the rows shown by a JDAdverView: getView inflates an empty item layout, and setItem
 * fills it with an entry's description, a Glide-loaded lawyer avatar, an elapsed-time text and the
 * lawyer's name. getCount and getItem expose the list by position.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.bean.HomeServiceStatus;
import customer.lcoce.rongxinlaw.lcoce.utils.Utils;
import customer.lcoce.rongxinlaw.lcoce.view.JDAdverView;

import java.util.List;

public class JDViewAdapter {
    private List<HomeServiceStatus.ListBean> mDatas;

    /*needed	相关需求
getCount	获取mDatas.count
setItem	view设置item的view
getItem	获取data
getView	提供view*/

    public JDViewAdapter(List<HomeServiceStatus.ListBean> mDatas) {
        this.mDatas = mDatas;
        // A null list makes the constructor throw, so every constructed adapter holds a list.
        if (null == mDatas) {
            throw new RuntimeException("nothing to show");
        }
    }

    public int getCount() {
        return (null == mDatas) ? 0 : mDatas.size();
    }

    public HomeServiceStatus.ListBean getItem(int position) {
        return mDatas.get(position);
    }

    public View getView(JDAdverView parent) {

        // Inflating with a null parent leaves the layout root's XML layout params unapplied.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dynamic_msg, null);
    }

    public void setItem(View inflate, HomeServiceStatus.ListBean data) {
        TextView content = (TextView) inflate.findViewById(R.id.content);
        TextView time = (TextView) inflate.findViewById(R.id.time);

        ImageView headIco = (ImageView) inflate.findViewById(R.id.headIco);
        TextView headTxt = (TextView) inflate.findViewById(R.id.headTxt);
        content.setText(data.describe);
        // The default head icon shows while the avatar loads, and dontAnimate skips Glide's fade.
        Glide.with(inflate.getContext()).load(data.avatar)
                .dontAnimate().placeholder(R.drawable.def_head_ico )
                .into(headIco);

        // handleTime is turned into a relative time description by Utils.timeDValueDesc.
        time.setText(Utils.timeDValueDesc(data.handleTime, false));

        headTxt.setText(data.realname + "律师");
    }
}
