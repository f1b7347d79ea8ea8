/*
 * Checks ShareModule's QQ and WeChat shares. setUp writes a 4x4 PNG under StandIn's www tree so
 * the thumbnail URL can be fetched, starts the SDK, and registers a callback that appends "outcome
 * shareType" strings to results. It also sets both share answers to success. Each test reads the
 * last QQ bundle or WeChat request from the Tencent and WXAPIFactory classes, then lets
 * WXEntryActivity take WeChat's reply, so results lists outcomes in call order.
 * ShadowProviderQuery answers the provider query ShareModule makes.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tmgp.hdyxnbhx.wxapi.WXEntryActivity;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** URL and image shares reach the QQ and WeChat stand-ins as given, and their answers come back to the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderQuery.class)
public class ShareModuleTest {
    private Activity activity;
    private ShareModule share;
    /**
     * One entry per callback, such as "success WXFriendURL"; the tests compare the whole list's
     * toString.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Encodes a small valid PNG; the WeChat URL share must turn it into non-empty thumbData.
        Bitmap thumb = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, png);
        File data = FloatTestSupport.serverData();
        // Placed at www/<host>/<path> so the thumbnail URL used below resolves to this file.
        File www = new File(data, "www/cdn.example/thumb.png");
        www.getParentFile().mkdirs();
        Files.write(www.toPath(), png.toByteArray());
        activity = FloatTestSupport.startSdk(data);
        share = (ShareModule) ModuleManager.getInstance().getModule("share");
        share.regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                results.add("success " + ret.shareType);
            }

            @Override
            public void onError(ShareRet ret) {
                results.add("error " + ret.shareType);
            }

            @Override
            public void onCancel(ShareRet ret) {
                results.add("cancel " + ret.shareType);
            }
        });
        // Both answers default to success; a test overrides one before the share it wants to
        // change.
        Tencent.SHARE_ANSWER = Tencent.ANSWER_SUCCESS;
        WXAPIFactory.SHARE_ANSWER = BaseResp.ErrCode.ERR_OK;
    }

    /** WeChat answers: its reply activity gets the intent the WeChat stand-in started. */
    private void answerWeChat() {
        // WeChat's reply arrives as an activity started on the application; building
        // WXEntryActivity with that intent delivers it, and idle lets the callback run.
        Intent reply = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull("WeChat was asked", reply);
        Robolectric.buildActivity(WXEntryActivity.class, reply).create();
        FloatTestSupport.idle();
    }

    @Test
    public void urlShareReachesQqAndWeChatWithTitleUrlAndImage() throws Exception {
        // QQ answers cancel this time, which makes the first result "cancel QQFriendURL".
        Tencent.SHARE_ANSWER = Tencent.ANSWER_CANCEL;
        share.shareURLToQQFriend("Title", "https://game.example/page", "Desc", "https://cdn.example/thumb.png", "e1");
        Bundle qq = Tencent.LAST_SHARE;
        assertEquals("https://game.example/page", qq.getString("targetUrl"));
        assertEquals("Title", qq.getString("title"));
        assertEquals("https://cdn.example/thumb.png", qq.getString("imageUrl"));

        // Cleared so the wait below can only see the new request; the WeChat URL share sets it
        // asynchronously, unlike the QQ share, whose bundle is read at once.
        WXAPIFactory.LAST_REQUEST = null;
        share.shareURLToWXFriend("Title", "https://game.example/page", "Desc", "https://cdn.example/thumb.png", "e2");
        FloatTestSupport.waitFor(() -> WXAPIFactory.LAST_REQUEST != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.LAST_REQUEST;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://game.example/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Title", req.message.title);
        assertEquals("Desc", req.message.description);
        // thumbData comes from the PNG written in setUp.
        assertTrue("the picture as thumbnail", req.message.thumbData.length > 0);
        answerWeChat();
        assertEquals("[cancel QQFriendURL, success WXFriendURL]", results.toString());
    }

    @Test
    public void imageShareIsSavedAndHandedToQqAndWeChat() throws Exception {
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        share.shareToQQFriend(image, "Title", "Desc", "e3");
        // The bitmap is saved to a local file, and that file is also handed out as a content Uri
        // under the app's ".fileprovider" authority.
        String path = Tencent.LAST_SHARE.getString("imageLocalUrl");
        assertTrue(path, new File(path).isFile());
        android.net.Uri handedOut = Tencent.LAST_SHARE.getParcelable("imageUri");
        assertEquals("content", handedOut.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", handedOut.getAuthority());
        assertEquals("Title", Tencent.LAST_SHARE.getString("title"));

        // Set before the timeline share so WeChat answers with a send failure, which is reported
        // as "error WXTimeLine".
        WXAPIFactory.SHARE_ANSWER = BaseResp.ErrCode.ERR_SENT_FAILED;
        // Empty title and description are passed for the timeline image.
        share.shareToWXTimeline(image, "", "", "e4");
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.LAST_REQUEST;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        answerWeChat();
        assertEquals("[success QQFriend, error WXTimeLine]", results.toString());
    }
}
