// Stand-in for the Egret Native Android engine (org.egret.egretnativeandroid.EgretNativeAndroid).
// It renders nothing and runs no game: it keeps the JS interfaces the app registers, records every call
// the app makes into the game (SENT, "name: message"), and lets a caller play the game's side (deliver).
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    /** Each call the app made into the game, as "name: message", oldest first. */
    public static final List<String> SENT = Collections.synchronizedList(new ArrayList<String>());

    private static EgretNativeAndroid latest;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();

    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        synchronized (EgretNativeAndroid.class) {
            latest = this;
        }
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    /** Starts the game at url (here: nothing to run); false when there is nothing to load. */
    public boolean initialize(String url) {
        return url != null && !url.isEmpty();
    }

    public FrameLayout getRootFrameLayout() {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(activity);
        }
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        synchronized (interfaces) {
            interfaces.put(name, callback);
        }
    }

    public void callExternalInterface(String name, String message) {
        SENT.add(name + ": " + message);
    }

    public void exitGame() {
    }

    public void resume() {
    }

    public void pause() {
    }

    /**
     * A call from the game into Java: runs the INativeInterface registered under name on the most
     * recently created engine. Returns false when there is no engine or no such interface.
     */
    public static boolean deliver(String name, String message) {
        EgretNativeAndroid engine;
        synchronized (EgretNativeAndroid.class) {
            engine = latest;
        }
        if (engine == null) {
            return false;
        }
        INativePlayer.INativeInterface callback;
        synchronized (engine.interfaces) {
            callback = engine.interfaces.get(name);
        }
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }
}
