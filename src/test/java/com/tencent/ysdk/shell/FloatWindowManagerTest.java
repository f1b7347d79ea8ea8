/*
 * Checks the floating icon and its menu after a QQ login. Each test first nulls the
 * FloatWindowManager instance and clears the closed-by-user flag. It then starts the SDK with
 * FloatTestSupport's two-entry menu, logs in and waits until the icon shows. Private views are
 * read by reflection through field(), and touches are simulated by drag(). A view counts as on
 * screen while it has a parent. ShadowProviderQuery is installed as a shadow for every test.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.AvatarCache;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandIn;

/** After a login the icon shows with the server's menu; it drags, snaps, opens and closes the menu, is removed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderQuery.class)
public class FloatWindowManagerTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Nulls the static instance field so each test gets a manager with no windows from before.
        Field instance = FloatWindowManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clears a close flag an earlier test may have left set.
        FloatingIconState.getInstance().setClosedByUser(false);
        activity = FloatTestSupport.startSdk(FloatTestSupport.serverData());
        FloatTestSupport.loginWithQq(activity);
        FloatTestSupport.waitFor(() -> FloatWindowManager.getInstance().isIconShown());
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared on the owner's own runtime class, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private View icon() throws Exception {
        return ((IconView) field(FloatWindowManager.getInstance(), "iconView")).getView();
    }

    /** A finger down on the icon, moved to (x, y) and lifted there (raw screen coordinates). */
    private void drag(View icon, float fromX, float fromY, float x, float y) {
        // All three events share the down time t; the move and the lift follow at 50 and 100 ms,
        // with no meta keys.
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        FloatTestSupport.idle();
    }

    @Test
    public void iconOpensTheServersMenuAndTheCloseButtonClosesIt() throws Exception {
        assertEquals(2, FloatMenuConfig.getInstance().getTabs().size());
        View icon = icon();
        // A drag with no movement: down and up at (5, 5), which opens the menu like a tap.
        drag(icon, 5, 5, 5, 5);
        FloatMenuView menu = (FloatMenuView) field(FloatWindowManager.getInstance(), "floatMenuView");
        assertNotNull("menu window", menu.getParent());
        // The menu JSON is the first server entry, "gift".
        assertEquals("gift", FloatWindowManager.getInstance().getFloatMenuJson().getString("uniq_id"));
        WebBrowser tabs = WebBrowserFactory.getBrowser(1);
        String before = shadowOf(tabs.getWebView()).getLastLoadedUrl();
        assertTrue("the tab's page", before.startsWith("https://cdn.example/gift.html?"));
        shadowOf(tabs.getWebView()).getWebViewClient().shouldOverrideUrlLoading(tabs.getWebView(),
                "jsb://getRedPoints/9/cb");
        FloatTestSupport.waitFor(() -> !before.equals(shadowOf(tabs.getWebView()).getLastLoadedUrl()));
        assertTrue(shadowOf(tabs.getWebView()).getLastLoadedUrl().contains("\\\"uniq_id\\\":\\\"gift\\\""));

        menu.findViewById(ResourceIds.getIdId("com_tencent_ysdk_float_window_close_button")).performClick();
        FloatTestSupport.idle();
        // The close button takes the menu window away and leaves the icon shown.
        assertNull(menu.getParent());
        assertTrue(FloatWindowManager.getInstance().isIconShown());
    }

    @Test
    public void backClosesTheMenuAndBringsTheIconBack() throws Exception {
        drag(icon(), 5, 5, 5, 5);
        FloatMenuView menu = (FloatMenuView) field(FloatWindowManager.getInstance(), "floatMenuView");
        assertNotNull("menu window", menu.getParent());
        // A full back press: key down, then key up.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        FloatTestSupport.waitFor(() -> menu.getParent() == null);
        assertTrue(FloatWindowManager.getInstance().isIconShown());
    }

    @Test
    public void dragSnapsToTheEdgeKeepsThePlaceAndBottomRemovesAfterConfirm() throws Exception {
        View icon = icon();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        int width = DisplayUtils.getWindowWidth(activity);
        int height = DisplayUtils.getWindowHeight(activity);
        int startY = lp.y;
        // Moves the finger from (10, 10) to (width − 40, 150), a y change of 140. With width 480
        // and an icon 100 wide, the stored x snaps to 380 and the layout x becomes 430, half
        // off-screen.
        drag(icon, 10, 10, width - 40, 150);
        String openId = LoginManager.getInstance().getLoginRet().open_id;
        int iconWidth = ((IconView) field(FloatWindowManager.getInstance(), "iconView")).getIconWidth();
        assertEquals("snapped to the right edge", width - iconWidth, IconLocationStore.getX(openId));
        assertEquals(startY + 140, IconLocationStore.getY(openId));
        assertEquals("then half hidden there", width - iconWidth / 2, lp.x);

        // The close count is set to 3 before the icon is dragged to the bottom.
        IconCloseStore.setCloseCount(openId, 3);
        // Lifting at the window's bottom edge is expected to bring up the close dialog.
        drag(icon, 10, 10, 10, height);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IconCloseDialog);
        dialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_ll_close_floating_ball_not_tips")).performClick();
        dialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_confirm_close")).performClick();
        FloatTestSupport.idle();
        assertTrue("closed by the user", FloatingIconState.getInstance().isClosedByUser());
        assertEquals(View.GONE, icon.getVisibility());
        FloatTestSupport.waitFor(() -> StandIn.received().stream().anyMatch(r -> r.body != null
                && r.body.contains("YSDK_Icon_Close_Window_Close") && r.body.contains("\"chooseNoTips\":\"true\"")));
    }

    @Test
    public void stillUseKeepsTheIconAndCallsBackOnce() throws Exception {
        final int[] shown = new int[1];
        // Counts onIconShown calls; cancelling the dialog is expected to cause exactly one.
        IconCloseDialog dialog = new IconCloseDialog(activity, new ImmersiveIconListener() {
            @Override
            public void onIconShown() {
                shown[0]++;
            }

            @Override
            public void onIconHidden() {
            }
        });
        dialog.show();
        dialog.findViewById(ResourceIds.getIdId("com_tencent_ysdk_icon_cancel_close")).performClick();
        FloatTestSupport.idle();
        assertEquals(1, shown[0]);
        assertTrue(FloatWindowManager.getInstance().isIconShown());
    }

    @Test
    public void iconBlockedByConfigIsAddedLaterAndBuiltAgainWithNewSources() throws Exception {
        // With every view closed, showIconWindow is expected to add nothing while the config
        // blocks the icon, and to add it once the config allows it.
        FloatWindowManager.getInstance().closeAllViews();
        FloatMenuConfig.getInstance().setIconAvailable(false);
        FloatWindowManager.getInstance().showIconWindow(null);
        assertTrue(!FloatWindowManager.getInstance().isIconShown());
        FloatMenuConfig.getInstance().setIconAvailable(true);
        FloatWindowManager.getInstance().showIconWindow(null);
        assertTrue("added once the config allows it", FloatWindowManager.getInstance().isIconShown());

        // New icon sources replace the icon view's defaultConfig while the icon stays shown.
        FloatingAnimConfig source = new FloatingAnimConfig();
        FloatWindowManager.getInstance().setIconSources(null, source, null);
        assertSame(source, field(field(FloatWindowManager.getInstance(), "iconView"), "defaultConfig"));
        assertTrue(FloatWindowManager.getInstance().isIconShown());
    }

    @Test
    public void anotherUsersAvatarIsNotShown() throws Exception {
        String openId = LoginManager.getInstance().getLoginRecord().open_id;
        AvatarCache cache = AvatarCache.getInstance();
        // new String gives an id equal in content but a different object. Once a bitmap is cached,
        // the later update for "someone" is expected to keep the first URL.
        cache.update(new String("someone"), "Someone", "https://cdn.example/no-such.png");
        Field bitmap = AvatarCache.class.getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        bitmap.set(cache, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        cache.update(new String("someone"), "Nick", "https://cdn.example/other.png");
        assertEquals("the same id: kept", "https://cdn.example/no-such.png", cache.getAvatarUrl("someone"));
        // The logged-in user's own id with an address that does not exist: the cached bitmap of
        // "someone" must not land in the view.
        cache.update(openId, "Me", "https://cdn.example/no-such.png");
        ImageView view = new ImageView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(2, 2));
        cache.loadInto(view);
        FloatTestSupport.idle();
        assertNull("not the other user's picture", view.getDrawable());
    }

    @Test
    public void messageBubbleShowsBesideTheIcon() throws Exception {
        MsgItem.MsgAction action = new MsgItem.MsgAction();
        action.setText("New mail");
        MsgItem item = new MsgItem();
        item.setMsgAction(action);
        ((IconModule) ModuleManager.getInstance().getModule("icon")).showIconBubble(item);
        MessageIconPrompt prompt = (MessageIconPrompt) field(field(FloatWindowManager.getInstance(), "iconView"),
                "prompt");
        TextView bubble = (TextView) field(prompt, "bubble");
        assertEquals("New mail", bubble.getText().toString());
        assertNotNull(bubble.getParent());
    }

    @Test
    public void tipsShowBesideTheIconAndGoWhenTheCountdownEnds() throws Exception {
        FloatingTipsData tips = new FloatingTipsData();
        tips.setToastText("A gift for you");
        // A one-second countdown, and layout type 0, which shows the icon bitmap.
        tips.setCountdownSeconds(1);
        tips.setToastType(0);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        tips.setIconBitmap(bitmap);
        FloatWindowManager.getInstance().setTipsItem(tips);
        FloatWindowManager.getInstance().onTipsRequested(null);
        FloatTestSupport.idle();
        View tipsView = (View) field(FloatWindowManager.getInstance(), "tipsLayout");
        assertNotNull(tipsView.getParent());
        ImageView shownIcon = tipsView.findViewById(ResourceIds.getIdId("floating_icon"));
        assertSame("layout 0 shows the icon", bitmap, ((BitmapDrawable) shownIcon.getDrawable()).getBitmap());
        long end = System.currentTimeMillis() + 10000;
        // Up to 10 s of real time: each pass sleeps 50 ms and advances the main looper by 200 ms
        // until the tips view loses its parent.
        while (tipsView.getParent() != null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNull("the countdown ended the tips", tipsView.getParent());
    }
}
