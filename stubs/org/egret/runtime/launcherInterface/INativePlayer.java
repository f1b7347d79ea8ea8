// Stand-in for the Egret Native runtime's INativePlayer (engine, not available here):
// only the nested callback type that the app implements for the game's calls into Java.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
