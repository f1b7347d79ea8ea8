/*
 * Reuses the login tests' started SDK and QQ login for the icon, JS-bridge and share tests.
 * serverData() writes a game-assist menu and a privilege answer on top of the login tests' data.
 * The other static methods pass calls unchanged to LoginPayTestSupport. The class cannot be
 * instantiated.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** For the icon, JS-bridge and share tests (also in other packages): the login tests' started SDK and QQ login. */
public final class FloatTestSupport {
    /**
     * No instances: only static helpers.
     */
    private FloatTestSupport() {
    }

    /** The YSDK server stand-in's data with a game-assist menu of two tabs and a privilege answer. */
    public static File serverData() throws IOException {
        File data = LoginPayTestSupport.serverData();
        // A two-entry menu: "gift" has a red point r1 with last_ts 100, and "news" has none.
        LoginPayTestSupport.write(data, "ysdk/icon/myapp_game_assist_menu.json", "{\"ret\":0,\"msg\":\"ok\",\"data\":{"
                + "\"static\":{\"icon_can_be_showed\":1,\"menu_is_preload\":0,\"menu_is_dark_mode\":1,"
                + "\"red_point_icon\":1,\"icon_source_name\":\"default\",\"menu_list\":["
                + "{\"title\":\"Gift\",\"icon_url\":\"https://cdn.example/gift.png\",\"jump_url\":"
                + "\"https://cdn.example/gift.html\",\"item_id\":\"1\",\"uniq_id\":\"gift\",\"red_point\":"
                + "{\"has_red\":1,\"id\":\"r1\",\"last_ts\":\"100\"}},"
                + "{\"title\":\"News\",\"icon_url\":\"https://cdn.example/news.png\",\"jump_url\":"
                + "\"https://cdn.example/news.html\",\"item_id\":\"2\",\"uniq_id\":\"news\"}]}}}");
        // The privilege answer: bind_state 1, level 3.
        LoginPayTestSupport.write(data, "ysdk/icon/privilege/get_privilege_info.json",
                "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"bind_state\":1,\"level\":3}}");
        return data;
    }

    /**
     * Each of these delegates unchanged, so callers in other packages need only this class.
     */
    public static void write(File data, String path, String text) throws IOException {
        LoginPayTestSupport.write(data, path, text);
    }

    public static Activity startSdk(File data) throws Exception {
        return LoginPayTestSupport.startSdk(data);
    }

    public static void loginWithQq(Activity activity) {
        LoginPayTestSupport.loginWithQq(activity);
    }

    public static void idle() {
        LoginPayTestSupport.idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        LoginPayTestSupport.waitFor(condition);
    }
}
