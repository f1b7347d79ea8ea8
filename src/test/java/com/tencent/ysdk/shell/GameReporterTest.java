package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The events the shell reports reach the YSDK server stand-in with their fields. */
@RunWith(RobolectricTestRunner.class)
public class GameReporterTest {

    /** The first report of the event whose body holds text. */
    private static JSONObject report(String event, String text) throws Exception {
        for (StandIn.Received r : StandIn.received()) {
            // The event name is matched with its quotes, so asking for "YSDK_Pay" would not match
            // a body holding "YSDK_Pay_Notify". An empty text matches any body.
            if (r.path.endsWith("/stat/report") && r.body != null && r.body.contains("\"" + event + "\"")
                    && r.body.contains(text)) {
                return new JSONObject(r.body);
            }
        }
        // A null result means no matching report has arrived yet.
        return null;
    }

    private static JSONObject waitReport(final String event, final String text) throws Exception {
        // Polls through LoginPayTestSupport.waitFor, which gives up after 20 seconds. Any
        // exception, such as a body that is not valid JSON, counts as not found yet.
        LoginPayTestSupport.waitFor(() -> {
            try {
                return report(event, text) != null;
            } catch (Exception e) {
                return false;
            }
        });
        // Searches again after the wait so the caller gets the parsed report itself.
        return report(event, text);
    }

    @Test
    public void loginPayTipsAndGameTimeLeaveTheirReports() throws Exception {
        Activity activity = LoginPayTestSupport.startSdk(LoginPayTestSupport.serverData());
        UserLoginRet user = LoginPayTestSupport.loginWithQq(activity);

        JSONObject login = waitReport("YSDK_User_Login_Success", "");
        assertEquals(user.open_id, login.getString("openid"));
        assertEquals("1", login.getString("success"));
        assertEquals("1000000000", login.getString("appid"));
        assertEquals("2.2.4", login.getString("ysdk_version"));

        PayRet pay = new PayRet();
        // A flag of 0 reports the payment as successful.
        pay.flag = 0;
        pay.msg = "pay ok";
        GameReporter.reportPayResult(pay);
        JSONObject notify = waitReport("YSDK_Pay_Notify", "");
        assertEquals(user.open_id, notify.getString("openid"));
        // the time taken is measured in milliseconds from the report's start, not from 1970
        assertTrue(notify.getLong("duration") < 60000L);
        assertEquals("qq", notify.getString("cloudLoginChannel"));

        FloatingTipsData tips = new FloatingTipsData();
        tips.setMessageId("MSG_1");
        tips.setToastText("new gift");
        // The message id doubles as the search text below, so the exposure found is the one for
        // this message.
        IconNoticeReport.reportExposure(tips);
        JSONObject exposure = waitReport("YSDK_Icon_Notice_PopExposure", "MSG_1");
        assertEquals("MSG_1", exposure.getString("id"));
        assertEquals(user.open_id, exposure.getString("openid"));

        // A single tick is enough to trigger a game-time report.
        DurationTracker.getInstance().tick();
        JSONObject gameTime = waitReport("YSDK_Game_GameTime", "");
        assertEquals(user.open_id, gameTime.getString("openid"));
        assertTrue(gameTime.has("gameTime"));
    }
}
