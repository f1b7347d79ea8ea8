package com.tencent.ysdk.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.shell.framework.AppLifecycle;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Shared by the login and pay tests: a started SDK, the YSDK server stand-in's data, a QQ login, waiting. */
final class LoginPayTestSupport {
    /**
     * Only static helpers; no instances.
     */
    private LoginPayTestSupport() {
    }

    /** Data for the YSDK server stand-in: login, SMS and coupon answers computed from the request. */
    static File serverData() throws IOException {
        // A new temporary folder on each call, so one test's data never carries into another.
        File data = Files.createTempDirectory("ysdk-standin").toFile();
        write(data, "ysdk/auth/login.json", "{\"ret\":0,\"msg\":\"ok\",\"openid\":\"${openid}${code}\","
                + "\"access_token\":\"AT${code}${token}\",\"refresh_token\":\"RT${code}${token}\","
                + "\"pf\":\"pf_${platform}\",\"pfkey\":\"pfkey_${platform}\",\"reg_channel\":\"10000144\","
                + "\"is_new_user\":1,\"expires_in\":7200,\"nick_name\":\"nick_${openid}${code}\"}");
        write(data, "ysdk/sms/send_sms_code.json", "{\"ret\":0,\"msg\":\"ok\",\"token\":\"SMS_${ticket}\"}");
        write(data, "ysdk/msg/recv_pay_page_coupon.json", "{\"ret\":0,\"msg\":\"ok\"}");
        return data;
    }

    /**
     * Creates the parent folders first and writes the text as UTF-8, replacing any existing file.
     */
    static void write(File data, String path, String text) throws IOException {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Forgets the singletons an earlier test left in this class loader, then starts the SDK as the app does. */
    static Activity startSdk(File data) throws Exception {
        // Nulls each listed class's cached instance, so the next getInstance builds a new one
        // inside this test.
        for (Class<?> type : new Class<?>[]{YSDKCore.class, ModuleManager.class, DelayReportQueue.class, LoginManager.class,
                PayModule.class, PhoneLoginFlow.class, QqSdkHolder.class, WxApiHolder.class, PayWindowManager.class,
                YSDKLoginManager.class, LoadingManager.class}) {
            setStatic(type, "instance", null);
        }
        // Drops the cached LocalBroadcastManager, so receivers registered in an earlier test are
        // gone.
        setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        // Resets AppLifecycle's flags and activity count, so the lifecycle tracking starts over
        // from no activities.
        setStatic(AppLifecycle.class, "registered", false);
        setStatic(AppLifecycle.class, "initialized", false);
        setStatic(AppLifecycle.class, "isForeground", false);
        setStatic(AppLifecycle.class, "startedActivityCount", 0);
        // Marks the config as not loaded, so it is read again.
        setStatic(ConfigReader.class, "loaded", false);
        // The login listener list is a static field, read with a null receiver and emptied in
        // place.
        Field listeners = LoginManager.class.getDeclaredField("loginListeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).clear();
        StandIn.start(data);
        StandIn.clear();
        // the manifest's provider, started as Android starts it with the process
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.tencent.tmgp.hdyxnbhx.ysdk.initprovider", 0);
        Robolectric.buildContentProvider(YSDKInitProvider.class).create(info);
        // setup takes the activity through creation to resumed before the SDK starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.init();
        YSDKApi.start();
        // Runs the main-looper work posted by init and start before handing back the activity.
        idle();
        return activity;
    }

    /**
     * Sets a static field by name through reflection, even a private one. A null receiver works
     * only for static fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main-looper tasks that are already due, without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (and the delayed work of background loopers) until condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // A deadline of 20 seconds of real time, after which the wait fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the main looper's clock 20 ms and sleeps 20 ms of real time, so
            // both posted delays and real background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs any work the final step posted.
        idle();
    }

    /** The game's login settings (SDKTools.initLoginConfig). */
    static YsdkLoginConfig config(ePlatform... platforms) {
        Map<String, String> privacy = new HashMap<String, String>();
        privacy.put("《服务协议》", "https://cdn.example/html/service.html");
        // Auto-login on, one privacy link, the given platforms, no close button, and a toast on
        // login failure.
        return new YsdkLoginConfig.Builder()
                .configYsdkAutoLogin(true)
                .configPrivacyInfo(privacy)
                .configLoginPlatform(platforms)
                .configShowCloseButton(false)
                .configShowLoginFailToast(true)
                .create();
    }

    /** Clicks the view showing text under root (or the nearest parent that takes clicks). */
    static void clickText(View root, String text) {
        View view = findByText(root, text);
        // Climbs from the matched view through its parents until one has a click listener; running
        // out of parents leaves null and fails.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no clickable " + text);
        }
        view.performClick();
        idle();
    }

    private static View findByText(View root, String text) {
        // contentEquals compares the string with the view's CharSequence text, so styled text with
        // the same characters matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Searches depth first in child order and returns the first match.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** QQ answers the login the QQ stand-in started, through the game's onActivityResult. */
    static void answerQq(Activity activity) {
        // Takes the next activity the given activity started for a result, and passes its request
        // code and intent back as RESULT_OK.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        YSDKApi.onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);
    }

    /** A QQ login without the login screen; returns the record the game reads. */
    static UserLoginRet loginWithQq(Activity activity) {
        final Callback callback = new Callback();
        // loginWithUi registers the callback, and login(QQ) then starts the QQ login directly,
        // without clicking the login screen.
        YSDKApi.loginWithUi(config(ePlatform.QQ), activity, callback);
        idle();
        YSDKApi.login(ePlatform.QQ);
        answerQq(activity);
        waitFor(() -> callback.success != null);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret;
    }

    /** Records what the login reports to the game. */
    static class Callback implements IYsdkLoginCallback {
        /**
         * Each field holds the last record its callback received and stays null until that
         * callback runs.
         */
        UserLoginRet success;
        UserLoginRet fail;
        UserLoginRet kickOut;
        UserLoginRet uiClose;

        @Override
        public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
            success = ret;
            // Tells the controller that the game accepted the login.
            controller.onGameLoginSuccess();
        }

        @Override
        public boolean onYsdkLoginFail(UserLoginRet ret) {
            fail = ret;
            // Always returns false after recording the failure.
            return false;
        }

        @Override
        public void onYsdkLoginKickOut(UserLoginRet ret) {
            kickOut = ret;
        }

        @Override
        public void onYsdkLoginUiClose(UserLoginRet ret) {
            uiClose = ret;
        }

        /**
         * Anti-addiction limits are not recorded.
         */
        @Override
        public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
        }

        @Override
        public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
        }
    }
}
