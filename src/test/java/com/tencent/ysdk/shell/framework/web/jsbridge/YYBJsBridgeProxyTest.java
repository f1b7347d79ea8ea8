package com.tencent.ysdk.shell.framework.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.FloatTestSupport;
import com.tencent.ysdk.shell.ShadowProviderQuery;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's jsb:// calls reach the proxy through the shell's web browser, and the answer comes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderQuery.class)
public class YYBJsBridgeProxyTest {
    private Activity activity;
    private BrowserWebView webView;

    @Before
    public void setUp() throws Exception {
        activity = FloatTestSupport.startSdk(FloatTestSupport.serverData());
        webView = new BrowserWebView(activity, -1.0F, -1.0F);
        WebBrowserFactory.create(7, webView);
    }

    /** Calls as the page does (a navigation to jsb://...) and returns what the page's callback got. */
    private JSONObject call(String url) throws Exception {
        final String before = shadowOf(webView).getLastLoadedUrl();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        FloatTestSupport.waitFor(() -> {
            String last = shadowOf(webView).getLastLoadedUrl();
            return last != null && !last.equals(before);
        });
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:") && script.contains("cb("));
        return new JSONObject(script.substring(script.indexOf("cb(") + 3, script.lastIndexOf(")}")));
    }

    @Test
    public void infoCommandAnswersTheVersion() throws Exception {
        JSONObject reply = call("jsb://getYSDKVersion/5/cb");
        assertEquals(0, reply.getInt("result"));
        assertEquals(5, reply.getInt("seqid"));
        assertEquals(YSDKCore.getInstance().getVersion(), reply.getString("data"));
    }

    @Test
    public void storageCommandSetsTheClipboard() throws Exception {
        assertEquals(0, call("jsb://setClipboard/1/cb?content=hello").getInt("result"));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareCommandReachesQq() throws Exception {
        Tencent.LAST_SHARE = null;
        JSONObject reply = call("jsb://shareURLToQQFriend/2/cb?title=T&url=https%3A%2F%2Fgame.example%2Fp&summary=S");
        assertEquals(0, reply.getInt("result"));
        Bundle shared = Tencent.LAST_SHARE;
        assertEquals("https://game.example/p", shared.getString("targetUrl"));
        assertEquals("T", shared.getString("title"));
    }

    @Test
    public void loginCommandLogsOut() throws Exception {
        FloatTestSupport.loginWithQq(activity);
        assertEquals(0, call("jsb://requestLogout/3/cb").getInt("result"));
        assertEquals(3105, com.tencent.ysdk.shell.LoginManager.getInstance().getLoginRet().flag);
    }

    @Test
    public void unknownAndMalformedCallsGetErrorReplies() throws Exception {
        assertEquals(-3, call("jsb://noSuchCommand/4/cb").getInt("result"));
        assertEquals(-1, call("jsb://checkAppInstalled/6/cb").getInt("result"));
    }

    @Test
    public void closeWebViewClosesThePage() throws Exception {
        final int[] reason = {0};
        WebBrowserFactory.getBrowser(7).setListener(new WebBrowser.WebBrowserListener() {
            @Override
            public void onClose(int r) {
                reason[0] = r;
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onPageStart() {
            }
        });
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsb://closeWebView/8/cb");
        FloatTestSupport.waitFor(() -> reason[0] != 0);
        assertEquals(3, reason[0]);
        assertEquals(null, WebBrowserFactory.getBrowser(7));
    }
}
