/*
 * Reports launch and sign-in steps to a remote tracking endpoint, tagged with a per-install device
 * id. setContext must be called first: it takes the application context that the SharedPreferences
 * helpers need and loads or creates the UUID kept in the "deviceInfo" preferences. createRole and
 * checkDeviceExist keep the isNew flag in line with a stored "createRole" marker. uploadBehaviour
 * sends each step as a POST through Volley and does nothing until a device id is loaded.
 */
package com.tencent.tmgp.hdyxnbhx;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBehaviourTools {

    /**
     * Step codes sent as the "step" parameter by uploadBehaviour.
     */
    public static final String Launchyhxy = "120";
    public static final String LaunchApp = "110";
    public static final String LaunchNone = "-1";
    public static final String LaunchQg = "130";
    public static final String LaunchRg = "140";
    public static final String LaunchSDKInit = "210";
    public static final String LaunchSDKCheckUp = "220";
    public static final String LaunchSDKLogin = "230";
    public static final String LaunchRegister = "310";
    public static final String LaunchEnter = "320";
    public static final String LaunchShiming = "330";
    public static final String LaunchCreateRole = "340";
    public static final String LaunchInitRole = "345";
    private static UserBehaviourTools selfInstance;
    private final String platform = "yybao";
    private String mid = "";
    private String device = "";
    private Context appContext;
    /**
     * Sent as is_new; it is 1 until a role has been created on this device, then 0.
     */
    public int isNew = 1;

    public UserBehaviourTools() {

    }

    public static UserBehaviourTools getInstance() {

        if (selfInstance == null) {

            selfInstance = new UserBehaviourTools();
        }

        return selfInstance;
    }

    /**
     * Must run before any other instance method that reads or writes preferences, since appContext
     * is null until then.
     */
    public void setContext() {
        this.appContext = NHBXApplication.getContext();
        checkDeviceExist(false);
    }

    public void saveMid(String mid_value) {
        this.mid = mid_value;
    }

    private void generateUUID() {
        device = UUID.randomUUID().toString();
        saveInfo("deviceInfo", "uuid", device);
    }


    public void checkDeviceExist(boolean iscreated) {
        device = getSaveInfo("deviceInfo", "uuid");
        // getSaveInfo returns the "" default when no id has been stored, so a new UUID is created
        // and saved only once per install.
        if (device.equals("")) {
            generateUUID();
        }
        if (getSaveInfo("deviceInfo", "createRole").equals("1")) {
            isNew = 0;
        }
    }

    public void createRole() {

        isNew = 0;
        // Stored so that checkDeviceExist restores isNew as 0 on later launches.
        saveInfo("deviceInfo", "createRole", "1");
    }

    public void saveInfo(String fileName, String key, String value) {

        SharedPreferences preferences = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning; its result is ignored.
        editor.commit();
    }

    public String getSaveInfo(String fileName, String key) {

        SharedPreferences preferences = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public void uploadBehaviour(String id, int status, String extend) {
        // The device id is only set once setContext or checkDeviceExist has run, so earlier calls
        // are dropped without sending anything.
        if (device.equals("")) {

            return;
        }

        // mid stays empty until saveMid is called, and uid is always sent as a pair of quotes.
        String queryParams = "plateform=" + platform + "&uuid=" + device + "&step=" + id + "&status=" + status + "&uid=''&mid=" + mid + "&extend=" + extend + "&is_new=" + isNew;
        String url = "https://api.game.example/index.php/Report/regTrace?" + queryParams;


        Log.d("WSNBB", "up resbd" + id + "  " + status + "   " + queryParams);
        StringFormRequest reportRequest = new StringFormRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject baseJson = new JSONObject(response);

                    if (!baseJson.isNull("ret")) {
                        // The parsed ret value is not kept; the response only has its JSON
                        // checked.
                        Integer.parseInt(baseJson.getString("ret"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("WSNBB", "up error");
            }
        });

        // Add the request to the RequestQueue.
        reportRequest.setShouldCache(false);
        // A new queue is built for each report.
        RequestQueue mQueue = Volley.newRequestQueue(appContext);
        mQueue.add(reportRequest);
    }

}
