/*
 * Shows a single TextView created in code with fixed text, and logs each visibility change.
 * newInstance stores an int in the arguments under TABLAYOUT_FRAGMENT; nothing here reads it back.
 */
package customer.lcoce.rongxinlaw.lcoce.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentMoreInfo extends Fragment {

    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private TextView txt ;

    public static FragmentMoreInfo newInstance(int types) {
        FragmentMoreInfo fragment = new FragmentMoreInfo();
        Bundle bundle = new Bundle();
        // The int is autoboxed to Integer and stored as a Serializable, so a reader would use
        // getSerializable with this key.
        bundle.putSerializable(TABLAYOUT_FRAGMENT, types);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TextView txt = new TextView(getActivity());
        txt.setText("这是fragment");

        return txt;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Logs only; unlike the list fragments, visibility triggers no loading here.
        Log.i("isVisibleToUser",isVisibleToUser+"------");
    }
}
