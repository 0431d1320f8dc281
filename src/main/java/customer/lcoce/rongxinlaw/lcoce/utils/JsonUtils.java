/*
 * Turns a JSON string into a MyNotificaion. It reads the integer "opt" field and, only when opt is
 * 0, maps the "message" string with Gson.
 */
package customer.lcoce.rongxinlaw.lcoce.utils;

import com.google.gson.jpush.Gson;

import customer.lcoce.rongxinlaw.lcoce.bean.MyNotificaion;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static MyNotificaion getNotification(String data) {
        MyNotificaion myNotificaion = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing or non-numeric opt throws JSONException, which is caught below, so null is
            // returned. Any opt other than 0 also returns null.
            int opt = jsonObject.getInt("opt");
            switch (opt) {
                case 0:
                    String message = jsonObject.getString("message");
                    Gson gson = new Gson();
                    // The message field holds JSON text nested as a string, so it is parsed a
                    // second time.
                    myNotificaion = gson.fromJson(message, MyNotificaion.class);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myNotificaion;
    }
}
