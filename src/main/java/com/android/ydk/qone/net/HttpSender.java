/*
 * Posts a JSON string to the server URL configured for the current app key and returns the outcome
 * as compact JSON. postRequest opens the connection, writes the body, schedules a CertCheckTask to
 * record the server certificates, reads the status, and maps each kind of failure to an error
 * code. The outcome is put into a RequestResult, which toJson flattens into the keys is, bd, ic,
 * rc, em and nct.
 */
package com.android.ydk.qone.net;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.ydk.qone.annotation.ExposedApi;
import com.android.ydk.qone.w.SdkEnv;
import com.android.ydk.qone.log.QmLog;
import com.android.ydk.qone.opendeviceid.DeviceInfo;
import com.android.ydk.qone.result.CertCheckTask;
import com.android.ydk.qone.result.RequestResult;
import com.android.ydk.qone.store.ConfigRegistry;
import com.android.ydk.qone.v.TaskScheduler;

public class HttpSender {

    /**
     * JSONObject.put with a null value removes the key, so fields the chosen RequestResult
     * constructor left null are omitted; a success gives is, bd, rc 0 and nct, and a failure gives
     * is 0, ic, rc, em and nct 0.
     */
    public static String toJson(RequestResult result) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("is", result.success ? 1 : 0);
            obj.put("bd", result.body);
            obj.put("ic", result.errorCode);
            obj.put("rc", result.responseCode);
            obj.put("em", result.errorMessage);
            obj.put("nct", result.costTime);

        } catch (JSONException e) {
        }

        return obj.toString();
    }

    @ExposedApi
    public static String postRequest(int type, String data) {

        HttpURLConnection connection = null;

        //请求失败的错误码
        int responseCode = -1;
        //自定义的错误码
        String errorCode = "";
        String message = "";

        boolean isSuccess = true;

        final String appKey = SdkEnv.appKey;
        // With no app key the url stays "", so new URL("") throws and the Throwable branch reports
        // 499.
        String url = "";
        if (!TextUtils.isEmpty(appKey)) {
            url = ConfigRegistry.getInstance(appKey).store.serverUrl;
            if (url.isEmpty()) {
                url = "";
            }
        }

        /**
         * 请求开始时间
         */
        long startTime = SystemClock.uptimeMillis();

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(10 * 1000);
            // Connect timeout is 30 s and read timeout 10 s; redirects are not followed, so a 3xx
            // reply ends up in the non-200 branch with 452.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            //write
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
            writer.write(data);
            writer.flush();

            connection.connect();

            // cert check
            TaskScheduler.getInstance().schedule(new CertCheckTask(connection));

            responseCode = connection.getResponseCode();
            // Only exactly 200 counts as success, so other 2xx codes such as 204 also yield 452.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                isSuccess = true;
                message = DeviceInfo.readResponse(connection);
                errorCode = "0";
            } else {
                isSuccess = false;
                errorCode = "452";
                message = "response status code != 2XX. msg: " + connection.getResponseMessage();
            }
        } catch (java.net.ConnectException e) {
            isSuccess = false;
            errorCode = "451";
            message = "https connect timeout: " + e.getMessage();
        } catch (SecurityException e) {
            e.printStackTrace();
            QmLog.error("NET", "no network permission,please add in AndroidManifest: <uses-permission android:name=\"android.permission.INTERNET\" /> ");
            isSuccess = false;
            errorCode = "199";
            message = "security error: " + e.getMessage();
        } catch (Throwable e) {
            isSuccess = false;
            errorCode = "499";
            message = "https connect error: " + e.getMessage();
        }

        // On failure responseCode stays -1 unless getResponseCode returned before the error
        // occurred.
        RequestResult requestResult = isSuccess ? new RequestResult(isSuccess, message, SystemClock.uptimeMillis() - startTime)
                : new RequestResult(isSuccess, errorCode, responseCode, message);
        return toJson(requestResult);
    }

}
