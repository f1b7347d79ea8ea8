package com.tencent.ysdk.shell.framework.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.midas.proxyactivity.APMidasPayProxyActivity;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.FloatTestSupport;
import com.tencent.ysdk.shell.PageScripts;
import com.tencent.ysdk.shell.ShadowProviderQuery;
import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** A page's jsb:// calls reach the proxy through the shell's web browser, and the answer comes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProviderQuery.class, PageScripts.class})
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
        // LOADED is static and keeps scripts from setup and earlier calls, so its size before this
        // call marks where this call's reply may begin.
        int before = PageScripts.LOADED.size();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return reply(before);
    }

    /** The page callback's argument in the first script for it after the first {@code before} scripts. */
    private JSONObject reply(int before) throws Exception {
        // The callback script may be loaded after shouldOverrideUrlLoading returns, so this polls
        // until one shows up.
        FloatTestSupport.waitFor(() -> callbackArgument(before) != null);
        return new JSONObject(callbackArgument(before));
    }

    private String callbackArgument(int before) {
        // The scan holds LOADED's lock while it walks a subList view, which an append during the
        // walk would invalidate.
        synchronized (PageScripts.LOADED) {
            for (String script : PageScripts.LOADED.subList(before, PageScripts.LOADED.size())) {
                if (script.startsWith("javascript:") && script.contains("cb(")) {
                    // Takes the text between the first "cb(" and the last ")}"; for
                    // "javascript:try{cb({\"result\":0})}" that is {"result":0}.
                    return script.substring(script.indexOf("cb(") + 3, script.lastIndexOf(")}"));
                }
            }
        }
        return null;
    }

    @Test
    public void infoCommandAnswersTheVersion() throws Exception {
        // The seqid 5 in the URL must come back unchanged in the reply.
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
        // The url parameter is percent-encoded, and the bridge must decode it before it becomes
        // the share's targetUrl.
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
    public void payCommandRechargesThroughMidasAndAnswersThePage() throws Exception {
        FloatTestSupport.loginWithQq(activity);
        int before = PageScripts.LOADED.size();
        // No reply comes before the pay screen answers, so the return value is not asserted here.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsb://requestCharge/9/cb?zoneId=1&saveValue=6");
        FloatTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(APMidasPayProxyActivity.class.getName(), payScreen.getComponent().getClassName());
        // Creating the pay screen runs its onCreate, which answers the pending order; that answer
        // travels back through the bridge to the page.
        Robolectric.buildActivity(APMidasPayProxyActivity.class, payScreen).setup();
        JSONObject reply = reply(before);
        assertEquals(9, reply.getInt("seqid"));
        // data holds a JSON object as a string, so it is parsed a second time.
        assertEquals(4001, new JSONObject(reply.getString("data")).getInt("flag")); // Midas' stand-in: unpaid
    }

    // Looks through every request the recorded server received for a report_duration call with
    // this action.
    private static boolean durationReported(String action) {
        for (StandIn.Received r : StandIn.received()) {
            if (r.path.endsWith("/antiaddiction/report_duration") && action.equals(r.param("action"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void antiAddictionVisitorCommandEndsThePlayTimeCount() throws Exception {
        FloatTestSupport.loginWithQq(activity);
        FloatTestSupport.waitFor(() -> durationReported("11")); // counting from the login
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "jsb://visitorLogin/10/cb");
        FloatTestSupport.waitFor(() -> durationReported("13")); // the game's end, with its play time
    }

    @Test
    public void unknownAndMalformedCallsGetErrorReplies() throws Exception {
        // An unknown command gives -3, and checkAppInstalled without its parameters gives -1.
        assertEquals(-3, call("jsb://noSuchCommand/4/cb").getInt("result"));
        assertEquals(-1, call("jsb://checkAppInstalled/6/cb").getInt("result"));
    }

    @Test
    public void closeWebViewClosesThePage() throws Exception {
        // A one-element array gives the anonymous listener a value it can write; 0 means it has
        // not been closed yet.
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
        // Closing also removes browser 7 from the factory.
        assertEquals(null, WebBrowserFactory.getBrowser(7));
    }
}
