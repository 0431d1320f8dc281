/*
 * Each test starts a local LawServer and logs the demo user in through MyNetWork, then adds
 * CaseProgress for case 1 to a bare FragmentActivity. It checks the timeline list: three day
 * groups, all expanded, the newest day first, with its first entry's text. The login has to finish
 * before the fragment is added, because App.TOKEN and App.USERID are only set once the login
 * callback has filled the result.
 */
package customer.lcoce.rongxinlaw.lcoce.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import customer.lcoce.rongxinlaw.lcoce.App;
import customer.lcoce.rongxinlaw.lcoce.Interface.IOnNetworkBack;
import customer.lcoce.rongxinlaw.lcoce.R;
import customer.lcoce.rongxinlaw.lcoce.fragment.CaseProgress;
import customer.lcoce.rongxinlaw.lcoce.utils.MyNetWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lawserver.LawServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A case's "动态" tab lists its timeline by day, newest first, each day open. */
@RunWith(RobolectricTestRunner.class)
public class CaseTimelineTest {
    private LawServer server;

    @Before
    public void logIn() throws Exception {
        // Port 0 lets the server take a free port, which start() returns for building HOST.
        server = new LawServer(0);
        MyNetWork.HOST = "http://127.0.0.1:" + server.start() + "/api2/";
        // App.UUID is set directly, as no activity in this test derives it.
        App.UUID = "dev";
        // A one-element array lets the anonymous callback hand back the user, since a captured
        // local must be effectively final.
        final JSONObject[] me = new JSONObject[1];
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800138000");
        params.put("password", "123456");
        MyNetWork.getData("Index/user_login", params, new IOnNetworkBack() {
            @Override
            public void onSuccess(JSONArray data, Object msg) {
                me[0] = data.optJSONObject(0);
            }

            @Override
            public void onFail(String result) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // This polls up to 500 times at 10 ms, about five seconds, idling the main looper so the
        // callback posted there can run. If the login fails, me[0] stays null and the next lines
        // throw, failing setup.
        for (int i = 0; i < 500 && me[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        App.TOKEN = me[0].getString("token");
        App.USERID = me[0].getString("id");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void timelineGroupsByDayAndShowsEveryEntry() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CaseProgress tab = new CaseProgress();
        Bundle args = new Bundle();
        args.putInt("caseId", 1);
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ExpandableListView list = host.findViewById(R.id.elvContent);
        // The adapter fills asynchronously, so this waits in the same way for the first group.
        for (int i = 0; i < 500 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        for (int g = 0; g < 3; g++) {
            assertTrue(list.isGroupExpanded(g));
        }
        // The convertView argument is null, so the adapter builds a fresh group view, which is
        // itself a TextView.
        View newestDay = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        // The expected day is formatted from epoch seconds times 1000 with the same pattern and
        // default zone, so it matches whatever zone the run uses.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1797200000L * 1000)), ((TextView) newestDay).getText().toString());
        View newest = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("仲裁委通知开庭时间为2027年1月8日",
                ((TextView) newest.findViewById(R.id.util_progress_content)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.util_progress_who)).getText().toString().contains("通知"));
    }
}
