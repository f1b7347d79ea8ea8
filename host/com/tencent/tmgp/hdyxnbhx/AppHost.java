/*
 * The start command's host (start.sh): runs the app as Android would, under Robolectric, with the stand-in
 * servers (standin.StandIn) up on this machine, then plays the user's actions. Not a test: it checks
 * nothing; it prints, after the start and after each action, the foreground activity, the texts and buttons
 * on screen (dialogs and toasts included), what the app sent to the game (Egret stand-in), the scripts pages got
 * (JS-bridge replies), the shares QQ's and WeChat's stand-ins got, and what reached the stand-in servers, and saves
 * a PNG of the screen. Activities the app starts are started (and stopped,
 * resumed, destroyed, their results handed back) as Android's activity manager would; intents no activity of the
 * app takes are printed.
 * An uncaught exception is printed as CRASH and, as on Android, ends the run; so does the app killing its
 * process or calling System.exit.
 *
 * System properties (start.sh sets them):
 *   host.actions  file with one action a line:
 *       tap:TEXT-OR-ID      tap the view (or dialog button) with this text or id name
 *       type:ID:TEXT        type TEXT into the field with id name ID
 *       back                the back key, to the topmost window that can take focus (as Android does)
 *       drag:TEXT-OR-ID:DX:DY  a finger down on the view's middle, moved DX, DY pixels in steps, lifted there
 *       wait:SECONDS        let time pass (main looper, timers, background threads, downloads)
 *       js:NAME:MESSAGE     a call from the game into the JS interface NAME
 *       start:CLASS[?k=v&k:int=1&k:long=1&k:bool=true&k:list=a,b]  start an activity by explicit intent
 *                           with extras (values URL-encoded; :list is an ArrayList<String>); CLASS relative to the
 *                           app's package, e.g. MainActivity?account=u1, wxapi.WXEntryActivity
 *       net:off / net:on    switch the network off / on
 *       permissions:allow / permissions:deny  the system's prompt for the permissions the foreground activity
 *                           asked for last, answered
 *   host.data     the stand-in servers' data dir (see standin.StandIn); default: an empty one
 *   host.state    the device's storage for the app (its data dir and external files), read before the
 *                 start and written back at the end: a second run with the same dir is a second start
 *   host.offline  true: no network from the start
 *   host.out      where the PNGs go (default: out)
 *   host.log      true: the app's log (android.util.Log) on stdout
 */
package com.tencent.tmgp.hdyxnbhx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.PageScripts;
import com.tencent.ysdk.shell.ShadowProviderQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Runs as one JUnit test under Robolectric's runner, so the app's classes run against
 * Robolectric's Android framework. Native graphics mode lets screenshot draw real pixels. With
 * lazy application loading, the Application is only created at the first
 * RuntimeEnvironment.getApplication call in run, which comes after the stored state has been
 * copied into place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// as on a device, the package manager lists the app's providers (ShareModule asks); every script a page gets is kept
@org.robolectric.annotation.Config(shadows = {ShadowProviderQuery.class, PageScripts.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppHost {
    // The app's package. It resolves relative class names in start actions, separates the app's
    // own activities from intents meant for the system, and names the data directory Robolectric
    // keeps for the app.
    private static final String PKG = "com.tencent.tmgp.hdyxnbhx";

    // Every launched activity not yet destroyed, oldest first. Finishing entries stay here until
    // transitions destroys them, so top() skips finishing ones instead of taking the last entry.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // Activities that launch has moved to stopped. transitions uses this to decide whether a
    // finished one needs only destroy or a full pause and stop first, and removes the one below
    // when it restarts it.
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** Activities started for a result: the activity that asked, and its request code. */
    private final java.util.Map<ActivityController<? extends Activity>, java.util.Map.Entry<ActivityController<? extends Activity>, Integer>> callers =
            new java.util.HashMap<>();
    // Exception traces from every thread. The default uncaught-exception handler adds to it from
    // background threads while report drains it on this thread, so the list is synchronized and
    // report iterates it under its lock.
    private final List<String> crashes = Collections.synchronizedList(new ArrayList<String>());
    // Descriptions of intents that no activity of the app resolves. transitions adds to it and
    // report prints and clears it.
    private final List<String> system = new ArrayList<>();
    private Application app;
    private File out;
    // sentSeen, receivedSeen, toastsSeen and scriptsSeen count the entries of their lists already
    // printed, so each report prints only what was added since. For example, with toastsSeen 3 and
    // five toasts shown, indices 3 and 4 are printed and toastsSeen becomes 5.
    private int sentSeen;
    private int receivedSeen;
    private int toastsSeen;
    private int scriptsSeen;
    // The last QQ share bundle and WeChat request printed. They are compared by identity, so a
    // newly made object is printed once and the same object never twice.
    private Object qqShareSeen;
    private Object wxRequestSeen;
    // Step number for the headings and the two-digit PNG prefix: 0 is the start, and each action
    // adds one after its report.
    private int step;
    // Set by report once it prints a CRASH line; run then skips the remaining actions.
    private boolean crashed;
    /** The status the app called System.exit with, once it has. */
    private volatile Integer exitStatus;

    // Does the whole run in order: output and logging, StandIn servers, restoring stored state,
    // the app's services and providers, the start step, each action as its own step, then writing
    // state back and stopping the servers. The state must be copied before getApplication so the
    // app finds it from its very first start.
    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("host.out", "out"));
        out.mkdirs();
        // With host.log true, Robolectric's log shadow writes every android.util.Log call to
        // stdout, mixed in with the report lines.
        if (Boolean.getBoolean("host.log")) {
            ShadowLog.stream = System.out;
        }
        String dataProp = System.getProperty("host.data", "");
        // Without host.data, the servers get a fresh temporary directory and so start with no
        // data.
        File data = dataProp.isEmpty() ? Files.createTempDirectory("standin").toFile() : new File(dataProp);
        // StandIn.start returns the port it listens on, which is printed so server addresses in
        // the output can be matched.
        int port = StandIn.start(data);
        System.out.println("stand-in servers on 127.0.0.1:" + port + ", data " + data.getAbsolutePath());
        boolean offline = Boolean.getBoolean("host.offline");
        // Only the servers' switch can be set here; setNetwork, which also sets Android's
        // connectivity state, needs app and is called once the Application exists.
        StandIn.setNetwork(!offline);
        // Exceptions escaping any thread, background ones included, are queued as crash traces,
        // printed at the next report, and stop later actions as a dying process would.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add("thread " + t.getName() + ": " + trace(e)));

        // Without host.state nothing is read before the run or written after it, so every run is a
        // first start.
        File state = System.getProperty("host.state", "").isEmpty() ? null : new File(System.getProperty("host.state"));
        // The paths under Robolectric's temp directory that the app's data directory and external
        // files use, created if absent so copy has a target.
        Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PKG + "-dataDir");
        Path external = RuntimeEnvironment.getTempDirectory().createIfNotExists("external-files");
        if (state != null) {
            // copy does nothing when the state directory lacks data or external, as on the first
            // run with a new state directory.
            copy(new File(state, "data").toPath(), dataDir);
            copy(new File(state, "external").toPath(), external);
        }

        // the process starts: Application.onCreate, then the launcher activity
        app = RuntimeEnvironment.getApplication();
        // as Android does, the manifest's services can be bound: each created, its binder given to binds of its component
        for (android.content.pm.ServiceInfo service : app.getPackageManager()
                .getPackageInfo(PKG, android.content.pm.PackageManager.GET_SERVICES).services) {
            // Each manifest service is built and created, and its onBind binder is registered for
            // an intent naming its component, so a later bindService for that component is
            // answered with this binder.
            Intent bind = new Intent().setComponent(new ComponentName(PKG, service.name));
            // asSubclass throws ClassCastException if a manifest entry is not a Service, and that
            // ends run before the start step.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), Robolectric
                    .buildService(Class.forName(service.name).asSubclass(android.app.Service.class), bind).create().get().onBind(bind));
        }
        // the device's part (host.oaid MAKER:OAID): that maker's OAID service, which binds the app's services don't take reach
        String[] oaid = System.getProperty("host.oaid", "").split(":", 2);
        // The value is split at the first colon only, so the OAID may itself contain colons; a
        // value without any colon sets up nothing.
        if (oaid.length == 2) {
            // Build.MANUFACTURER reports the maker given, as the device would.
            org.robolectric.shadows.ShadowBuild.setManufacturer(oaid[0]);
            oaidservice.VendorIdService.oaid = oaid[1];
            // The maker picks the package whose service gets registered: lenovo, asus, huawei and
            // honor each map to their own, and any other maker maps to MSA. For example,
            // host.oaid=asus:abc registers ASUS's package and the OAID abc.
            String pkg = "lenovo".equals(oaid[0]) ? oaidservice.VendorIdService.ZUI.getPackageName()
                    : "asus".equals(oaid[0]) ? oaidservice.VendorIdService.ASUS.getPackageName()
                    : "huawei".equals(oaid[0]) ? oaidservice.VendorIdService.HUAWEI
                    : "honor".equals(oaid[0]) ? oaidservice.VendorIdService.HONOR : oaidservice.VendorIdService.MSA.getPackageName();
            // Registered by component name, so a bind for that package with class name
            // VendorIdService gets the binder that VendorIdService.binderFor returns.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(pkg, "VendorIdService"),
                    oaidservice.VendorIdService.binderFor(pkg));
        }
        // as Android does with the process, the manifest's content providers (YSDKInitProvider starts YSDK)
        for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(PKG, android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Each provider is built and created with its manifest info, so its onCreate runs
            // before any activity, in the order Android starts a process.
            Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provider.name))
                    .create(provider);
        }
        // With app now present, the servers and the ConnectivityManager both get the starting
        // network state.
        setNetwork(!offline);
        // The launcher activity is found the way a home screen would, by MAIN and LAUNCHER within
        // the package; if several match, the first is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            System.out.println("no MAIN/LAUNCHER activity in the manifest");
            return;
        }
        // NEW_TASK is set as a launcher would set it; launch only reads the component named here.
        launcher.setComponent(new ComponentName(PKG, found.get(0).activityInfo.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // as on Android, System.exit ends the app's process: here it is noted, and the run ends after that step
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission check means this manager blocks nothing except exit.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        // The start step: launch, then two seconds of settling so timers and background work begun
        // in onCreate have time to act before the first report.
        perform("start", () -> launch(launcher), 2000);
        // CrashReport.getAppId is null until the app sets up crash reporting; this line is printed
        // once, after the start step.
        System.out.println("crash reporting (Bugly stand-in): "
                + (com.tencent.bugly.crashreport.CrashReport.getAppId() == null ? "not set up"
                : "set up, app id " + com.tencent.bugly.crashreport.CrashReport.getAppId()));

        List<String> actions = new ArrayList<>();
        String actionsFile = System.getProperty("host.actions", "");
        if (!actionsFile.isEmpty()) {
            // Each line is trimmed and blank lines are skipped, so indentation and trailing spaces
            // in the actions file do not change an action.
            for (String line : Files.readAllLines(new File(actionsFile).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    actions.add(line.trim());
                }
            }
        }
        for (String action : actions) {
            // Checked before each action. Once the app has killed its process, a crash has been
            // reported, or System.exit was called, this action and all later ones are listed as
            // not run, since a dead process takes no input.
            if (ShadowProcess.wasKilled(Process.myPid()) || crashed || exitStatus != null) {
                System.out.println("\n(the app's process " + (crashed ? "crashed, Android would end it"
                        : exitStatus != null ? "ended" : "was killed")
                        + ": \"" + action + "\" and later actions not run)");
                break;
            }
            // Actions get 500 ms of settling afterward. Wait actions get none extra, because they
            // already settle for their own length.
            perform(action, () -> act(action), action.startsWith("wait:") ? 0 : 500);
        }
        // From here on, System.exit is no longer intercepted.
        System.setSecurityManager(null);

        if (state != null) {
            // The stored copies are deleted before copying back, so files the app removed during
            // the run do not reappear on the next run.
            delete(new File(state, "data"));
            delete(new File(state, "external"));
            copy(dataDir, new File(state, "data").toPath());
            copy(external, new File(state, "external").toPath());
        }
        StandIn.stop();
    }

    // Like Runnable but allowed to throw checked exceptions, which perform records as crash
    // traces.
    private interface Step {
        void run() throws Exception;
    }

    // One step: run the action, settle for settleMillis so its effects happen, then report. A
    // throw from the action becomes a crash entry instead of stopping run, and step only advances
    // after report, so the PNG name carries this step's number.
    private void perform(String name, Step action, long settleMillis) {
        System.out.println("\n=== step " + step + ": " + name);
        try {
            action.run();
        } catch (Throwable e) {
            crashes.add(trace(e));
        }
        settle(settleMillis);
        report(name);
        step++;
    }

    private void act(String action) throws Exception {
        // Splits at the first colon only, so arguments keep their own colons; an action with no
        // colon, such as back, gets an empty argument.
        int colon = action.indexOf(':');
        String verb = colon < 0 ? action : action.substring(0, colon);
        String arg = colon < 0 ? "" : action.substring(colon + 1);
        switch (verb) {
            case "tap":
                tap(arg);
                break;
            case "type": {
                // Text after the second colon is typed verbatim, colons included. The field gets
                // focus first so its focus listeners run as they would for a user's tap.
                int c = arg.indexOf(':');
                View v = find(c < 0 ? arg : arg.substring(0, c));
                if (v instanceof EditText) {
                    v.requestFocus();
                    ((EditText) v).setText(c < 0 ? "" : arg.substring(c + 1));
                } else {
                    System.out.println("no field with id " + (c < 0 ? arg : arg.substring(0, c)));
                }
                break;
            }
            case "back":
                back();
                break;
            case "drag": {
                // DX and DY are the last two colon fields and everything before them is the key,
                // so keys may contain colons. For example, arg a:b:10:-5 has length 9, and 9-2-2-2
                // = 3 gives key a:b. With fewer than three fields, the whole argument is the key
                // and the drag is by 0, 0.
                String[] d = arg.split(":");
                int n = d.length;
                drag(n < 3 ? arg : arg.substring(0, arg.length() - d[n - 1].length() - d[n - 2].length() - 2),
                        n < 3 ? 0 : Integer.parseInt(d[n - 2]), n < 3 ? 0 : Integer.parseInt(d[n - 1]));
                break;
            }
            case "wait":
                // Seconds may be fractional: wait:1.5 settles for 1500 ms.
                settle((long) (Double.parseDouble(arg) * 1000));
                break;
            case "js": {
                int c = arg.indexOf(':');
                String name = c < 0 ? arg : arg.substring(0, c);
                // deliver returns false when the app registered no interface of that name. The
                // message keeps any colons it contains.
                if (!EgretNativeAndroid.deliver(name, c < 0 ? "" : arg.substring(c + 1))) {
                    System.out.println("the game has no interface \"" + name + "\" registered");
                }
                break;
            }
            // jsb:URL passes everything after the first colon, the URL's own scheme colon
            // included, to jsb.
            case "jsb":
                jsb(arg);
                break;
            case "start":
                launch(explicitIntent(arg));
                break;
            case "net":
                // Any argument other than off, on included, turns the network on.
                setNetwork(!arg.equals("off"));
                break;
            case "permissions": {
                // The answer goes to the foreground activity, and only for the last request it
                // made.
                Activity asking = top().get();
                ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
                if (asked == null) {
                    System.out.println("no permission asked for");
                    break;
                }
                // Every permission in the request gets the same answer. Allowing also grants them
                // to the app, so later permission checks agree with the result delivered.
                int[] results = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(results, arg.equals("allow") ? android.content.pm.PackageManager.PERMISSION_GRANTED
                        : android.content.pm.PackageManager.PERMISSION_DENIED);
                if (arg.equals("allow")) {
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                }
                // Delivered straight to the activity, as the system's prompt would deliver it
                // after the user's choice.
                asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                break;
            }
            default:
                System.out.println("unknown action \"" + action + "\"");
        }
    }

    // ---- activities, as Android's activity manager would run them ----

    private Intent explicitIntent(String arg) throws Exception {
        // A class starting with a dot gets the package prepended. Otherwise the package-relative
        // name is tried first, so wxapi.WXEntryActivity becomes the package plus
        // .wxapi.WXEntryActivity; if no such class loads, the name is used as a full class name.
        int q = arg.indexOf('?');
        String cls = q < 0 ? arg : arg.substring(0, q);
        if (cls.startsWith(".")) {
            cls = PKG + cls;
        } else {
            try {
                Class.forName(PKG + "." + cls);
                cls = PKG + "." + cls;
            } catch (ClassNotFoundException notInPackage) {
                // a full class name
            }
        }
        // The component's package is always PKG, whatever the class, and NEW_TASK is added as for
        // a start from outside an activity.
        Intent intent = new Intent().setComponent(new ComponentName(PKG, cls)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (q >= 0) {
            // Pairs are split on & and then on the first =. Keys and values are URL-decoded after
            // splitting, so an encoded & or = can appear inside them. A pair without = gets an
            // empty value.
            for (String pair : arg.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                // A type suffix on the key picks the extra's type and is cut off: n:int=1 puts int
                // 1 under n, and t:long=5 puts long 5 under t. A value that does not parse throws
                // out of the step as a crash trace.
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":long")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
                } else if (key.endsWith(":bool")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                } else if (key.endsWith(":list")) {
                    // A list value is split on commas into a mutable ArrayList<String>, so
                    // tags:list=a,b gives [a, b].
                    intent.putStringArrayListExtra(key.substring(0, key.length() - 5),
                            new ArrayList<>(java.util.Arrays.asList(value.split(","))));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    // Follows Android's order for a new activity: pause the current top, take the new one from
    // create through resume with setup, then stop the previous one. The new controller is pushed
    // before setup, so top() already returns it while its lifecycle runs.
    private void launch(Intent intent) throws Exception {
        // The component must name a class that loads here and extends Activity; otherwise this
        // throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = top();
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        // A previous activity that finished itself meanwhile is not stopped here. It stays out of
        // stopped, so transitions later runs pause, stop and destroy on it.
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
            stopped.add(previous);
        }
    }

    // The topmost activity that is not finishing, or null if there is none. It is what the screen
    // shows and where actions go.
    private ActivityController<? extends Activity> top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** Starts what the app started, ends what it finished. */
    private boolean transitions() {
        // changed tells settle to idle the looper and call again, since starting or ending an
        // activity can post work that starts or ends others.
        boolean changed = false;
        Intent next;
        // Drains, in order, every startActivity the app has made since the last call.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            // The for-result record is read from the oldest activity's shadow. It is used only
            // when its intent is the same object as the one started and its request code is zero
            // or more.
            ShadowActivity.IntentForResult asked = stack.isEmpty() ? null : shadowOf(stack.get(0).get()).getNextStartedActivityForResult();
            ComponentName target = next.getComponent();
            // An implicit intent is resolved through the package manager; if nothing matches,
            // target stays null.
            if (target == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(next, 0);
                target = r == null || r.activityInfo == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
            // Intents that resolve nowhere, or to another package, are only recorded for report,
            // since the system or another app would handle them.
            if (target == null || !target.getPackageName().equals(PKG)) {
                system.add("intent to the system (no activity of the app handles it): action " + next.getAction()
                        + (next.getData() == null ? "" : ", data " + next.getData())
                        + (next.getType() == null ? "" : ", type " + next.getType())
                        + (target == null ? "" : ", to " + target.flattenToShortString()));
                continue;
            }
            try {
                // Taken before launch, because launch makes the new activity the top.
                ActivityController<? extends Activity> caller = top();
                launch(next.setComponent(target));
                // Only then does the new activity get a caller to return its result to; a negative
                // request code asks for no result.
                if (asked != null && asked.intent == next && asked.requestCode >= 0 && caller != null) {
                    callers.put(stack.get(stack.size() - 1), new java.util.AbstractMap.SimpleEntry<>(caller, asked.requestCode));
                }
            } catch (Throwable e) {
                crashes.add(trace(e));
            }
        }
        // Walks from the top down, so removing entry i leaves the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            // Each finished activity is torn down once, because it is removed from the stack right
            // after.
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                changed = true;
                // wasTop is true when every activity above this one is finishing too, meaning the
                // user saw it. Then the one below returns to the foreground: with stack A, B, C
                // and C finishing, B is restarted and resumed.
                boolean wasTop = true;
                for (int j = i + 1; j < stack.size(); j++) {
                    wasTop &= stack.get(j).get().isFinishing();
                }
                try {
                    // An activity that launch already stopped needs only destroy. One still
                    // resumed goes through pause and stop first, so its callbacks run in Android's
                    // order.
                    if (stopped.remove(c)) {
                        c.destroy();
                    } else {
                        c.pause().stop().destroy();
                    }
                } catch (Throwable e) {
                    crashes.add(trace(e));
                }
                stack.remove(i);
                // Computed after removal, so it is the new topmost activity that is not finishing.
                ActivityController<? extends Activity> below = top();
                java.util.Map.Entry<ActivityController<? extends Activity>, Integer> asked = callers.remove(c);
                try {
                    if (wasTop && below != null) {
                        // Taken out of stopped, because restart brings it back to started.
                        stopped.remove(below);
                        below.restart();
                    }
                    // as Android does, the result of an activity started for one reaches the caller before it resumes
                    if (asked != null && !asked.getKey().get().isFinishing()) {
                        // The result code and data are whatever the finished activity passed to
                        // setResult, and they go to the caller only while it is not finishing
                        // itself.
                        shadowOf(asked.getKey().get()).internalCallDispatchActivityResult(null, asked.getValue(),
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    // resume runs after the result, so onActivityResult sees the caller started
                    // but not yet resumed.
                    if (wasTop && below != null) {
                        below.resume();
                    }
                } catch (Throwable e) {
                    crashes.add(trace(e));
                }
            }
        }
        return changed;
    }

    /** Lets millis pass on the main looper's clock and in real time, for background threads. */
    private void settle(long millis) {
        // At least one pass always runs, so settle(0) still idles the looper and handles
        // transitions. Each pass moves the looper clock 50 ms and sleeps 50 ms of real time, so
        // main-thread timers and background threads advance together; settle(500) makes at most
        // about ten passes.
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Idle and transitions repeat until no activity starts or ends, because lifecycle
                // callbacks can post further messages.
                while (transitions()) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Thread.sleep(50);
            } catch (Throwable e) {
                // A throw from app code run on the main looper is recorded as a crash trace of
                // this step, and settling continues.
                crashes.add(trace(e));
            }
        } while (System.currentTimeMillis() < end);
        try {
            // A last drain, without moving the clock, runs whatever the final pass posted for now.
            shadowOf(Looper.getMainLooper()).idle();
            while (transitions()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Throwable e) {
            crashes.add(trace(e));
        }
    }

    // ---- the user's hands ----

    /** The windows on screen, bottom first: the foreground activity, then its dialogs and other windows. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        // peekDecorView does not create a decor view, so an activity that has none yet contributes
        // no screen.
        List<View> roots = new ArrayList<>();
        ActivityController<? extends Activity> top = top();
        View topDecor = top == null ? null : top.get().getWindow().peekDecorView();
        try {
            // WindowManagerGlobal's private mViews list holds the root views added through
            // WindowManager, including the app's own added windows. It is read by reflection; if
            // that fails, only the top activity's decor and the shown dialogs are used.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all;
            synchronized (instance) {
                // Copied first, so windows added or removed while the loop runs do not affect it.
                all = new ArrayList<>((List<View>) views.get(instance));
            }
            for (View v : all) {
                // A root is hidden when it is another stacked activity's decor, or when its
                // context, or the context of the dialog it belongs to, is an activity other than
                // the top; such windows go out of sight along with their activity.
                boolean otherActivity = false;
                for (ActivityController<? extends Activity> c : stack) {
                    otherActivity |= c != top && c.get().getWindow().peekDecorView() == v;
                }
                Activity owner = owner(v.getContext());
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.getWindow() != null && d.getWindow().peekDecorView() == v) {
                        owner = owner(d.getContext());
                    }
                }
                otherActivity |= owner != null && (top == null || owner != top.get()); // hidden with its activity
                if (!otherActivity && v.getVisibility() == View.VISIBLE) {
                    roots.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Fallback order: the top activity's decor, then shown dialogs in the order
            // ShadowDialog lists them.
            if (topDecor != null) {
                roots.add(topDecor);
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null) {
                    roots.add(d.getWindow().getDecorView());
                }
            }
        }
        // The top activity's screen is moved to index 0, so screenshot uses it as the full-size
        // base and draws the others over it, while find and back scan from the end, topmost first.
        if (topDecor != null && roots.remove(topDecor)) {
            roots.add(0, topDecor);
        }
        return roots;
    }

    private static Activity owner(Context c) {
        // Unwraps ContextWrapper layers until an Activity appears. A context reached through the
        // Application unwraps to no activity and gives null, meaning the window belongs to no
        // activity.
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private String label(View root) {
        // Heading for report: the top activity's decor is the screen, a shown dialog is named by
        // its class, and any other root is a window with its WindowManager x and y when it has
        // them.
        ActivityController<? extends Activity> top = top();
        if (top != null && top.get().getWindow().peekDecorView() == root) {
            return "screen:";
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                return "dialog " + d.getClass().getName() + ":";
            }
        }
        android.view.ViewGroup.LayoutParams lp = root.getLayoutParams();
        return "window " + root.getClass().getSimpleName() + (lp instanceof android.view.WindowManager.LayoutParams
                ? " at x " + ((android.view.WindowManager.LayoutParams) lp).x + ", y "
                + ((android.view.WindowManager.LayoutParams) lp).y : "") + ":";
    }

    private View find(String key) {
        // Searches from the topmost window down, so a dialog's button wins over a view with the
        // same text on the screen below.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) { // topmost window first
            View v = find(roots.get(i), key);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private View find(View v, String key) {
        // Depth-first, skipping an invisible view together with its whole subtree. It matches the
        // id's resource entry name, a TextView's trimmed text, or the exact content description,
        // and returns the first match in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(((TextView) v).getText().toString().trim()))
                || (v.getContentDescription() != null && key.contentEquals(v.getContentDescription()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands a jsb:// call to the topmost shown web view as its page would, and prints the script it gets back. */
    private void jsb(String url) {
        // Every window is scanned bottom to top, and each web view found replaces the previous
        // one, so the topmost window's web view is used.
        android.webkit.WebView web = null;
        for (View root : windows()) {
            android.webkit.WebView w = webView(root);
            web = w != null ? w : web;
        }
        if (web == null) {
            System.out.println("no web view on screen");
            return;
        }
        // Scripts already loaded are printed first and counted as seen, so the reply check below
        // looks only at scripts arriving after this call.
        printScripts(null); // scripts that came earlier
        // The URL goes to the WebViewClient's shouldOverrideUrlLoading, as a page's navigation
        // would. If that returns false or there is no client, the app lets the page load it.
        if (shadowOf(web).getWebViewClient() == null
                || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            System.out.println("the web view loads it as a page");
            return;
        }
        List<String> path = android.net.Uri.parse(url).getPathSegments();
        String callback = "typeof " + (path.size() > 1 ? path.get(1) : "") + "===";
        // Up to 50 settles of 100 ms, about five seconds, stopping as soon as a reply script
        // appears.
        for (int i = 0; i < 50 && !replied(callback); i++) {
            settle(100);
        }
        if (!replied(callback)) {
            System.out.println("reply to the page: (none)");
        }
        printScripts(callback);
    }

    private boolean replied(String callback) {
        // Scans only the scripts after scriptsSeen, holding LOADED's monitor while reading it.
        synchronized (PageScripts.LOADED) {
            for (int i = scriptsSeen; i < PageScripts.LOADED.size(); i++) {
                if (PageScripts.LOADED.get(i).contains(callback)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The scripts the app handed to pages since last time; those calling the page's callback are its reply. */
    private void printScripts(String callback) {
        // Copied first, so the printed range and the new scriptsSeen agree even if scripts are
        // added meanwhile.
        List<String> scripts = new ArrayList<>(PageScripts.LOADED);
        for (int i = scriptsSeen; i < scripts.size(); i++) {
            System.out.println((callback != null && scripts.get(i).contains(callback) ? "reply to the page: " : "to the page: ")
                    + scripts.get(i));
        }
        scriptsSeen = scripts.size();
    }

    private static android.webkit.WebView webView(View v) {
        // Depth-first, returning the first visible WebView; the children of an invisible group are
        // not searched.
        if (v instanceof android.webkit.WebView && v.getVisibility() == View.VISIBLE) {
            return (android.webkit.WebView) v;
        }
        int n = v instanceof ViewGroup && v.getVisibility() == View.VISIBLE ? ((ViewGroup) v).getChildCount() : 0;
        for (int i = 0; i < n; i++) {
            android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private void tap(String key) {
        View v = find(key);
        if (v == null) {
            System.out.println("nothing on screen shows \"" + key + "\"");
            return;
        }
        // Climbs from the found view to the nearest clickable ancestor, as a touch on a label
        // inside a clickable row clicks the row; performClick then runs its listener directly.
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target.isClickable()) {
            target.performClick();
            return;
        }
        // nothing clickable (a view that reads touches itself): a finger down and up on its middle, as on a device
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int a : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, a, x, y, 0);
            target.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A finger down on the view's middle, moved by (dx, dy) px in steps, lifted there; delivered as tap's touch. */
    private void drag(String key, int dx, int dy) {
        View v = find(key);
        if (v == null) {
            System.out.println("nothing on screen shows \"" + key + "\"");
            return;
        }
        // Events always go to the window's root, so touch routing and interception by parent views
        // work as they do on a screen.
        View target = v;
        while (target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // Twelve events: DOWN at i 0, MOVE for i 1 to 10 at fraction i/10 of the distance, UP at i
        // 11 at the full distance; dx 100 moves 10 px per event. The looper clock moves 16 ms
        // between events, so the events carry times spread across the gesture.
        for (int i = 0; i <= 11; i++) {
            int a = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    a, x + dx * f, y + dy * f, 0);
            target.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    // Roots without WindowManager layout params count as able to take focus. A shown dialog owning
    // the chosen window gets the key through Dialog.dispatchKeyEvent, so its key and cancel
    // handling runs; a window the app added gets it on its root view; otherwise the top activity
    // does.
    private void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        List<View> roots = windows();
        View topmost = null; // as Android does, the key goes to the topmost window that can take focus
        for (int i = roots.size() - 1; i >= 0 && topmost == null; i--) {
            android.view.ViewGroup.LayoutParams lp = roots.get(i).getLayoutParams();
            topmost = lp instanceof android.view.WindowManager.LayoutParams && (((android.view.WindowManager.LayoutParams) lp)
                    .flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0 ? null : roots.get(i);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == topmost) {
                d.dispatchKeyEvent(down);
                d.dispatchKeyEvent(up);
                return;
            }
        }
        ActivityController<? extends Activity> top = top();
        // topmost is null when every window refuses focus; the key then goes to the top activity.
        if (topmost != null && (top == null || topmost != top.get().getWindow().peekDecorView())) {
            topmost.dispatchKeyEvent(down); // a window the app added through WindowManager
            topmost.dispatchKeyEvent(up);
        } else if (top != null) {
            top.get().dispatchKeyEvent(down);
            top.get().dispatchKeyEvent(up);
        }
    }

    private void setNetwork(boolean on) {
        // Switches both sides together, the StandIn servers' reachability and the
        // ConnectivityManager's active network (connected Wi-Fi when on, none when off), so the
        // app's connectivity checks agree with whether its requests get through.
        StandIn.setNetwork(on);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // ---- what the user and the outside see ----

    private void report(String name) {
        // Printed in a fixed order: activities, process end, windows, new toasts, messages to the
        // game, new scripts, new shares, server requests, system intents, crash traces, and
        // finally the screenshot.
        ActivityController<? extends Activity> top = top();
        List<String> names = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            names.add(c.get().getClass().getSimpleName() + (c.get().isFinishing() ? "(finishing)" : ""));
        }
        // NHBXApplication.currentActivity is the app's own record of its current activity, printed
        // next to the foreground activity taken from the stack.
        System.out.println("foreground: " + (top == null ? "(none)" : top.get().getClass().getName())
                + "   activities: " + names + "   app's current activity: "
                + (NHBXApplication.currentActivity() == null ? "(none)" : NHBXApplication.currentActivity().getClass().getSimpleName()));
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("process: killed by the app");
        }
        if (exitStatus != null) {
            System.out.println("process: ended by the app, System.exit(" + exitStatus + ")");
            crashes.clear(); // what its blocked exit threw: the process would have ended there
        }
        for (View root : windows()) {
            System.out.println(label(root));
            print(root, "  ");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            // Only the latest toast can fall back to ShadowToast's latest text; an earlier one
            // with no readable text shows as ?.
            System.out.println("toast: \"" + toastText(toasts.get(i), i == toasts.size() - 1) + "\"");
        }
        toastsSeen = toasts.size();
        // Copied before reading, like the other lists, so sentSeen matches exactly what was
        // printed.
        List<String> sent = new ArrayList<>(EgretNativeAndroid.SENT);
        for (int i = sentSeen; i < sent.size(); i++) {
            System.out.println("to the game: " + sent.get(i));
        }
        sentSeen = sent.size();
        printScripts(null);
        // Compared by identity with the one printed last; the TreeSet sorts the keys, so a given
        // bundle always prints the same line.
        if (com.tencent.tauth.Tencent.LAST_SHARE != null && com.tencent.tauth.Tencent.LAST_SHARE != qqShareSeen) {
            qqShareSeen = com.tencent.tauth.Tencent.LAST_SHARE;
            android.os.Bundle b = com.tencent.tauth.Tencent.LAST_SHARE;
            StringBuilder line = new StringBuilder("to QQ (share stand-in):");
            for (String key : new java.util.TreeSet<>(b.keySet())) {
                line.append(' ').append(key).append('=').append(b.get(key));
            }
            System.out.println(line);
        }
        if (com.tencent.mm.opensdk.openapi.WXAPIFactory.LAST_REQUEST != null
                && com.tencent.mm.opensdk.openapi.WXAPIFactory.LAST_REQUEST != wxRequestSeen) {
            wxRequestSeen = com.tencent.mm.opensdk.openapi.WXAPIFactory.LAST_REQUEST;
            System.out.println("to WeChat (stand-in): " + weChatRequest(wxRequestSeen));
        }
        List<StandIn.Received> received = StandIn.received();
        for (int i = receivedSeen; i < received.size(); i++) {
            // Printed with the Received object's own string form.
            System.out.println("to the servers: " + received.get(i));
        }
        receivedSeen = received.size();
        for (String s : system) {
            System.out.println(s);
        }
        system.clear();
        // Draining under the list's lock keeps a background thread's trace from being lost or
        // disturbing iteration. Any trace sets crashed, so run stops before the next action.
        synchronized (crashes) {
            for (String c : crashes) {
                System.out.println("CRASH " + c);
                crashed = true;
            }
            crashes.clear();
        }
        // The name is the two-digit step plus the verb, with runs of characters other than
        // letters, digits, _ and - collapsed to _: step 3 with tap:OK gives 03-tap.png.
        String file = String.format("%02d-%s.png", step, name.split(":")[0].replaceAll("[^A-Za-z0-9_-]+", "_"));
        System.out.println(screenshot(new File(out, file)) ? "screenshot: " + new File(out, file).getPath()
                : "screenshot: none (no window of the app on screen)");
    }

    private static String weChatRequest(Object req) {
        // Requests other than shares print their class and transaction. Shares print scene, title,
        // description, the URL or image size by media type, and the thumb size, with a missing
        // thumb counted as 0 bytes.
        if (!(req instanceof com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req)) {
            return req.getClass().getName() + " transaction=" + ((com.tencent.mm.opensdk.modelbase.BaseReq) req).transaction;
        }
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req share = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) req;
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage m = share.message;
        Object media = m.mediaObject;
        return "share to " + (share.scene == com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
                ? "timeline" : "session") + " title=" + m.title + " description=" + m.description
                + (media instanceof com.tencent.mm.opensdk.modelmsg.WXWebpageObject
                ? " webpageUrl=" + ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) media).webpageUrl : "")
                + (media instanceof com.tencent.mm.opensdk.modelmsg.WXImageObject
                ? " image=" + ((com.tencent.mm.opensdk.modelmsg.WXImageObject) media).imageData.length + " bytes" : "")
                + " thumb=" + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes";
    }

    private static String toastText(Toast t, boolean latest) {
        // Tries the shadow's private text field first, which holds the text given to makeText,
        // then a TextView set as the toast's view. Reflection failures fall through quietly.
        try {
            Object shadow = Shadow.extract(t);
            java.lang.reflect.Field f = shadow.getClass().getDeclaredField("text");
            f.setAccessible(true);
            if (f.get(shadow) != null) {
                return f.get(shadow).toString();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        View v = t.getView();
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        return latest ? ShadowToast.getTextOfLatestToast() : "?";
    }

    private void print(View v, String indent) {
        // One line per visible view, by kind: EditText as a field with text and hint,
        // CompoundButton with a check mark, Button or clickable TextView as [button], other
        // TextViews only when they have text, and other views only when clickable with an id.
        // Children print at the same indent, so the list is flat.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        if (v instanceof EditText) {
            System.out.println(indent + "field #" + id + ": \"" + ((EditText) v).getText() + "\""
                    + (((EditText) v).getHint() != null ? " (hint \"" + ((EditText) v).getHint() + "\")" : ""));
        } else if (v instanceof CompoundButton) {
            System.out.println(indent + "[" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] "
                    + oneLine(((TextView) v).getText()) + (id == null ? "" : "  #" + id));
        } else if (v instanceof Button || (v instanceof TextView && v.hasOnClickListeners())) {
            System.out.println(indent + "[button] \"" + oneLine(((TextView) v).getText()) + "\"" + (id == null ? "" : "  #" + id));
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + "\"" + oneLine(text) + "\"" + (id == null ? "" : "  #" + id));
            }
        } else if (v.isClickable() && id != null) {
            System.out.println(indent + "[button] #" + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    private static String oneLine(CharSequence text) {
        return String.valueOf(text).replace("\n", "\\n");
    }

    private static String idName(View v) {
        // Null for views without an id, with 0 treated like NO_ID, and for ids the resources
        // cannot name.
        if (v.getId() == View.NO_ID || v.getId() == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean screenshot(File file) {
        // The first root, which is the top activity when there is one, sets the bitmap size,
        // falling back to the display size if it is not laid out. Roots with no size are measured
        // at most that size and laid out at the origin.
        List<View> roots = windows();
        if (roots.isEmpty()) {
            return false;
        }
        try {
            View base = roots.get(0);
            android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
            int w = base.getWidth() > 0 ? base.getWidth() : dm.widthPixels;
            int h = base.getHeight() > 0 ? base.getHeight() : dm.heightPixels;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            for (View root : roots) {
                if (root.getWidth() == 0 || root.getHeight() == 0) {
                    root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                    root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
                }
                int save = canvas.save();
                if (root != base) { // a window over the activity: dim for dialogs, place by its layout params
                    android.view.ViewGroup.LayoutParams lp = root.getLayoutParams();
                    android.view.WindowManager.LayoutParams p = lp instanceof android.view.WindowManager.LayoutParams
                            ? (android.view.WindowManager.LayoutParams) lp : new android.view.WindowManager.LayoutParams();
                    if ((p.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        // An alpha of 0x99, about 60 percent black, dims everything drawn so far.
                        canvas.drawColor(0x99000000);
                    }
                    // Gravity 0 counts as centred. For example, a centred 400 px wide dialog with
                    // x 0 on a 1080 px wide base goes at (1080-400)/2 = 340.
                    int g = p.gravity == 0 ? android.view.Gravity.CENTER : p.gravity;
                    int hg = g & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
                    int vg = g & android.view.Gravity.VERTICAL_GRAVITY_MASK;
                    float x = hg == android.view.Gravity.LEFT ? p.x : hg == android.view.Gravity.RIGHT
                            ? w - root.getWidth() - p.x : (w - root.getWidth()) / 2f + p.x;
                    float y = vg == android.view.Gravity.TOP ? p.y : vg == android.view.Gravity.BOTTOM
                            ? h - root.getHeight() - p.y : (h - root.getHeight()) / 2f + p.y;
                    canvas.translate(x, y);
                }
                root.draw(canvas);
                // Restoring undoes the translation, so each window is placed from the origin.
                canvas.restoreToCount(save);
            }
            try (OutputStream o = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            return true;
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
            return false;
        }
    }

    // ---- helpers ----

    private static String trace(Throwable e) {
        // The exception's text with at most eight frames, then each cause in turn; a throwable
        // that is its own cause is not followed.
        StringBuilder s = new StringBuilder(e.toString());
        StackTraceElement[] st = e.getStackTrace();
        for (int i = 0; i < Math.min(8, st.length); i++) {
            s.append("\n    at ").append(st[i]);
        }
        if (e.getCause() != null && e.getCause() != e) {
            s.append("\n  caused by ").append(trace(e.getCause()));
        }
        return s.toString();
    }

    private static void delete(File f) {
        // Deletes depth-first, children before their directory; the results of File.delete are not
        // checked.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static void copy(Path from, Path to) throws IOException {
        // Does nothing when from is not a directory. It walks top-down, so each directory exists
        // before its files, and it overwrites matching files in to but keeps files that from
        // lacks; run deletes the target first when writing state back.
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Resolved through the relative path's string, so a path from one file system can
                // be combined with a target on another.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
