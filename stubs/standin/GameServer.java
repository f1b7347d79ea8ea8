/*
 * Stand-in for the game's own server (it can't be had): answers the game's requests from the files and
 * settings under <data>/game/, records nothing itself (StandIn records every request).
 *
 * Data layout (all optional):
 *   <data>/game/apk/<versionCode>.apk   the latest APK; the highest number is the latest version
 *   <data>/game/res/<version>.zip       hot-update zips; <version>.jump marks a version to skip (isJump)
 *   <data>/game/game.properties         settings:
 *       apptype=10        the app type served; requests naming another get ret -1 (lists: {})
 *       files.url=URL     base of the file links handed out (default: scheme://host the request used)
 *       cut.after=N       the first download of each file breaks after N bytes (a resumed one does not)
 *       rate=N            file downloads send at most N bytes a second
 *       member.first=N    first member_id handed to a new openid (default 100001)
 *   <data>/game/members.properties      openid=member_id of accounts already registered (read only; new
 *                                       openids register in memory, numbered on from member.first)
 *
 * Paths (any host):
 *   POST .../index.php/Login/judgeVersion   form apptype, version -> {"ret":2,"url","apk_size"} when the
 *        latest APK is newer than version (apk_size in MB, 2 decimals), else {"ret":1}
 *   POST .../version.php                    form apptype, uptype -> {"<version>":{"url","size"[,"isJump":1]}}
 *        for every zip/jump under res/, in ascending version order
 *   POST .../index.php/App/loginAndRegisterOfAndroid   form appType, openid -> {"ret":0,"member_id"} (a new
 *        openid is registered), {"ret":1,"msg"} when openid is missing
 *   POST .../index.php/Report/regTrace?...  funnel/behaviour report -> {"ret":0}
 *   GET  /game/apk/<file>, /game/res/<file> the files (Range supported)
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

final class GameServer {
    private final File dir;
    private final Properties settings = new Properties();
    private final Set<String> cutDone = Collections.synchronizedSet(new HashSet<String>());
    private Properties members;

    GameServer(File data) throws IOException {
        dir = data == null ? null : new File(data, "game");
        load(settings, "game.properties");
    }

    boolean handle(StandIn.Call call) throws IOException {
        String path = call.path();
        if (path.endsWith("/Login/judgeVersion")) {
            call.send(200, "application/json", judgeVersion(call.param("apptype"), call.param("version"), call.origin()));
        } else if (path.endsWith("/version.php")) {
            call.send(200, "application/json", versionList(call.param("apptype"), call.origin()));
        } else if (path.endsWith("/App/loginAndRegisterOfAndroid")) {
            call.send(200, "application/json", login(call.param("appType"), call.param("openid")));
        } else if (path.endsWith("/Report/regTrace")) {
            call.send(200, "application/json", "{\"ret\":0}");
        } else if (path.startsWith("/game/apk/") || path.startsWith("/game/res/")) {
            File f = StandIn.inside(dir, path.substring("/game/".length()));
            if (f == null || !f.isFile()) {
                call.send(404, "text/plain", "");
                return true;
            }
            long cut = 0;
            if (call.ex.getRequestHeaders().getFirst("Range") == null && cutDone.add(path)) {
                cut = number(settings.getProperty("cut.after"), 0);
            }
            call.sendFile(f, cut, number(settings.getProperty("rate"), 0));
        } else {
            return false;
        }
        return true;
    }

    private boolean appTypeServed(String appType) {
        String served = settings.getProperty("apptype");
        return served == null || served.equals(appType);
    }

    private String filesUrl(String origin) {
        String base = settings.getProperty("files.url", origin + "/game/");
        return base.endsWith("/") ? base : base + "/";
    }

    String judgeVersion(String appType, String version, String origin) {
        if (!appTypeServed(appType)) {
            return "{\"ret\":-1,\"msg\":\"unknown apptype\"}";
        }
        File latest = null;
        long latestVersion = -1;
        File[] apks = dir == null ? null : new File(dir, "apk").listFiles();
        if (apks != null) {
            for (File f : apks) {
                long v = number(f.getName().replaceFirst("\\.apk$", ""), -1);
                if (f.getName().endsWith(".apk") && v > latestVersion) {
                    latestVersion = v;
                    latest = f;
                }
            }
        }
        long current = number(version, -1);
        if (current < 0) {
            return "{\"ret\":-1,\"msg\":\"bad version\"}";
        }
        if (latest == null || latestVersion <= current) {
            return "{\"ret\":1}";
        }
        return "{\"ret\":2,\"url\":\"" + filesUrl(origin) + "apk/" + latest.getName() + "\",\"apk_size\":\""
                + String.format(Locale.US, "%.2f", latest.length() / 1048576.0) + "\"}";
    }

    String versionList(String appType, String origin) {
        if (!appTypeServed(appType)) {
            return "{}";
        }
        TreeMap<Long, String> entries = new TreeMap<>();
        File[] files = dir == null ? null : new File(dir, "res").listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName();
                int dot = name.lastIndexOf('.');
                long v = dot < 0 ? -1 : number(name.substring(0, dot), -1);
                if (v < 0 || !(name.endsWith(".zip") || name.endsWith(".jump")) || entries.containsKey(v)) {
                    continue;
                }
                File zip = new File(f.getParentFile(), v + ".zip");
                boolean jump = new File(f.getParentFile(), v + ".jump").exists();
                StringBuilder e = new StringBuilder("{");
                if (zip.isFile()) {
                    e.append("\"url\":\"").append(filesUrl(origin)).append("res/").append(zip.getName())
                            .append("\",\"size\":\"").append(zip.length()).append('"');
                }
                if (jump) {
                    e.append(e.length() > 1 ? "," : "").append("\"isJump\":1");
                }
                entries.put(v, e.append('}').toString());
            }
        }
        StringBuilder out = new StringBuilder("{");
        for (java.util.Map.Entry<Long, String> e : entries.entrySet()) {
            out.append(out.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":").append(e.getValue());
        }
        return out.append('}').toString();
    }

    synchronized String login(String appType, String openid) throws IOException {
        if (!appTypeServed(appType)) {
            return "{\"ret\":-1,\"msg\":\"unknown appType\"}";
        }
        if (openid == null || openid.isEmpty()) {
            return "{\"ret\":1,\"msg\":\"openid missing\"}";
        }
        if (members == null) {
            members = new Properties();
            load(members, "members.properties");
        }
        String id = members.getProperty(openid);
        if (id == null) { // register
            id = String.valueOf(number(settings.getProperty("member.first"), 100001) + members.size());
            members.setProperty(openid, id);
        }
        return "{\"ret\":0,\"member_id\":\"" + id + "\"}";
    }

    private void load(Properties p, String name) throws IOException {
        File f = dir == null ? null : new File(dir, name);
        if (f != null && f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
        }
    }

    static long number(String s, long otherwise) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
