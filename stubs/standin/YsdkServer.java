/*
 * Stand-in for YSDK's server (it can't be had): answers the shell's requests (YSDK_URL in
 * assets/ysdkconf.ini names its host; Redirect brings that host here) from JSON files it is given.
 *
 * Data layout: <data>/ysdk/<request path>.json, e.g. a request for https://<YSDK host>/relation/conf?x=1
 * is answered from <data>/ysdk/relation/conf.json (repeated slashes count as one). In the file, ${name} is
 * replaced by the value of the request's parameter of that name (query, form body, or a top-level field
 * of a JSON body; "" when absent), ${now} by the time in seconds. No file: 404 with an empty body.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class YsdkServer {
    private static final Pattern JSON_FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?[0-9.]+|true|false)");
    private static final Pattern VAR = Pattern.compile("\\$\\{([^}]+)\\}");
    private final File dir;

    YsdkServer(File data) {
        dir = data == null ? null : new File(data, "ysdk");
    }

    boolean handle(StandIn.Call call) throws IOException {
        String path = call.path().replaceAll("/+", "/").replaceFirst("^/", "").replaceFirst("/$", "");
        File f = path.isEmpty() ? null : StandIn.inside(dir, path + ".json");
        if (f == null || !f.isFile()) {
            return false;
        }
        Map<String, String> values = new HashMap<>();
        String body = call.received.body;
        if (body != null && body.trim().startsWith("{")) {
            Matcher m = JSON_FIELD.matcher(body);
            while (m.find()) {
                values.putIfAbsent(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
            }
        }
        values.putAll(call.received.params);
        values.put("now", String.valueOf(System.currentTimeMillis() / 1000));
        String template = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Matcher m = VAR.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String v = values.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(v == null ? "" : v));
        }
        m.appendTail(out);
        call.send(200, "application/json", out.toString());
        return true;
    }
}
