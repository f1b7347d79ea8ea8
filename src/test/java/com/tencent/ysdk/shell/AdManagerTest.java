package com.tencent.ysdk.shell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tmgp.hdyxnbhx.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandIn;

/** The splash ad: asked of the YSDK server stand-in when the SDK starts, shown over the game, closed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void stop() {
        StandIn.stop();
    }

    private static View ad(Activity activity) {
        // Robolectric's shadow window manager keeps every view added through it; the ad window is
        // the first whose tree holds the ad image id, and null means none is shown yet.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.com_tencent_ysdk_ad_imageView) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void splashAdFromTheServerShowsAndATapOpensItsLink() throws Exception {
        File data = LoginPayTestSupport.serverData();
        LoginPayTestSupport.write(data, "ysdk/ad/getadinfo.json",
                "{\"ret\":0,\"image_url\":\"https://cdn.example/ad.png\",\"action_url\":\"https://page.example/ad\"}");
        // The picture is placed under www/ by the host and path of image_url, the address the ad
        // reply names.
        File png = new File(data, "www/cdn.example/ad.png");
        png.getParentFile().mkdirs();
        // A 4x4 RGB image is enough to give the image view a drawable.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        Activity activity = LoginPayTestSupport.startSdk(data);

        // Waiting for the drawable as well as the window means the picture has loaded before the
        // tap.
        LoginPayTestSupport.waitFor(() -> ad(activity) != null
                && ((ImageView) ad(activity).findViewById(R.id.com_tencent_ysdk_ad_imageView)).getDrawable() != null);
        View ad = ad(activity);
        ad.findViewById(R.id.com_tencent_ysdk_ad_imageView).performClick();
        // A null parent shows the tap took the ad window off the screen.
        assertNull(ad.getParent());
        assertTrue(activity.getSharedPreferences("ysdk_push_record", Context.MODE_PRIVATE).getString("https://page.example/ad", "").startsWith("2,"));
    }
}
