/*
 * Runs BaseRequests off the caller's thread in two hops. post queues the request as a message on a
 * Handler bound to a YSDKCore looper, and that handler passes it to ThreadManager. A ThreadManager
 * worker builds the URL, picks HTTP or HTTPS by scheme, executes the call and invokes the
 * request's response handler. The singleton creates its handler inside the locked creation path,
 * so post works as soon as getInstance returns.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.net.HttpURLConnection;

public class RequestDispatcher {
    private static volatile RequestDispatcher instance;
    private Handler handler;

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher();
                    instance.initHandler();
                }
            }
        }
        return instance;
    }

    private void runInBackground(final BaseRequest request) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RequestDispatcher.this.performRequest(request);
            }
        });
    }

    private void performRequest(BaseRequest request) {
        // Stamped before buildUrl, so requestTime marks the start of the whole attempt.
        request.requestTime = System.currentTimeMillis();
        String requestUrl = request.buildUrl();
        // The scheme check is case-sensitive: only URLs starting with lowercase "https:" get the
        // HTTPS client and the request's HTTPS config.
        HttpClient httpResponse = requestUrl.startsWith("https:") ? HttpClientFactory.createHttps(requestUrl, request.getHttpsConfig()) : HttpClientFactory.createHttp(requestUrl);
        String responseStr = httpResponse.execute(request);
        if (YSDKCore.getInstance().isDebugLogEnabled()) {
            Logger.info("YSDK_SERVER", "=======================================");
            Logger.info("YSDK_SERVER", request.getClass().toString());
            Logger.info("YSDK_SERVER", requestUrl);
            Logger.info("YSDK_SERVER", responseStr);
            Logger.info("YSDK_SERVER", String.valueOf(httpResponse.getStatusCode()));
            Logger.info("YSDK_SERVER", httpResponse.getMessage());
            Logger.info("YSDK_SERVER", "=======================================");
        }
        Logger.debug("YSDK_SERVER", "traceId= " + request.getTraceId());
        // a non-200 status with an empty body is reported as a failure
        if (httpResponse.getStatusCode() != HttpURLConnection.HTTP_OK && StringUtils.isEmpty(responseStr)) {
            if (YSDKCore.getInstance().isDebugLogEnabled()) {
                Logger.error("YSDK_SERVER", request.getClass().getName());
            }
            Logger.error("YSDK_SERVER", "responseBody is null");
            request.responseHandler.onFailure(httpResponse.getStatusCode(), StringUtils.isEmpty(httpResponse.getMessage()) ? "" : httpResponse.getMessage());
            return;
        }
        request.responseHandler.onSuccess(httpResponse.getStatusCode(), responseStr);
    }

    public void post(BaseRequest request) {
        Message msg = this.handler.obtainMessage();
        // 0 is the only message code the handler acts on; any other code is ignored.
        msg.what = 0;
        msg.obj = request;
        this.handler.sendMessage(msg);
    }

    /**
     * Public, so calling it again replaces the handler; messages already queued on the old handler
     * are still delivered to it.
     */
    public void initHandler() {
        Looper requestLooper = YSDKCore.getInstance().getThreadLooper(2);
        this.handler = new Handler(requestLooper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Object object = msg.obj;
                    if (object == null || !(object instanceof BaseRequest)) {
                        Logger.debug("YSDK_SERVER", msg.toString());
                    } else {
                        RequestDispatcher.this.runInBackground((BaseRequest) object);
                    }
                }
            }
        };
    }
}
