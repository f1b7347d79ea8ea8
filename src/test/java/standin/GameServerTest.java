/*
 * The tests run the recorded game server on a fresh temporary data folder holding game/apk and
 * game/res, and they reach it over HTTPS URLs on the update and cdn hosts. They check the version
 * answers, which are based on the highest-numbered apk and the resource zips in numeric order.
 * They also check a body that breaks part way through and a resume of it with a Range request.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in game server's rules the version check and the resumed downloads rest on. */
public class GameServerTest {
    private File data;

    @Before
    public void start() throws IOException {
        // Empties the received-request list, so received().get(0) is this test's first request.
        StandIn.clear();
        data = Files.createTempDirectory("game-standin").toFile();
        new File(data, "game/apk").mkdirs();
        new File(data, "game/res").mkdirs();
    }

    @After
    public void stop() {
        StandIn.stop();
    }

    /**
     * Byte n of the file is (byte) n, so any offset can be checked against its own value.
     */
    private static void write(File f, int size) throws IOException {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) i;
        }
        Files.write(f.toPath(), b);
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void versionCheckComparesWithTheLatestApkAndListsZipsInVersionOrder() throws IOException {
        // 9.apk is 1.5 MiB and 12.apk is 3 MiB; the latest is picked by number, since "9" would
        // sort after "12" as text.
        write(new File(data, "game/apk/9.apk"), 3 * 1048576 / 2);
        write(new File(data, "game/apk/12.apk"), 3 * 1048576);
        write(new File(data, "game/res/10000.zip"), 10);
        write(new File(data, "game/res/3009.zip"), 7);
        new File(data, "game/res/3010.jump").createNewFile();
        StandIn.start(data);
        String judge = "https://update.game.example//index.php/Login/judgeVersion";
        // Version 11 is below 12 and gets ret 2; apk_size is 3145728 / 1048576 = 3 shown with two
        // decimals.
        assertEquals("{\"ret\":2,\"url\":\"https://update.game.example/game/apk/12.apk\",\"apk_size\":\"3.00\"}",
                post(judge, "apptype=10&version=11"));
        assertEquals("{\"ret\":1}", post(judge, "apptype=10&version=12"));
        // Keys are ordered 3009, 3010, 10000 by number, and the .jump file gives isJump 1 with no
        // url.
        assertEquals("{\"3009\":{\"url\":\"https://update.game.example/game/res/3009.zip\",\"size\":\"7\"},"
                        + "\"3010\":{\"isJump\":1},\"10000\":{\"url\":\"https://update.game.example/game/res/10000.zip\",\"size\":\"10\"}}",
                post("https://update.game.example//version.php", "apptype=10&uptype=3"));
        assertEquals("POST", StandIn.received().get(0).method);
        assertEquals("11", StandIn.received().get(0).param("version"));
    }

    @Test
    public void aBrokenDownloadResumesWithRange() throws IOException {
        write(new File(data, "game/res/3009.zip"), 50000);
        // cut.after makes the server stop the body after 20000 bytes, while Content-Length still
        // gives the full 50000.
        Files.write(new File(data, "game/game.properties").toPath(), "cut.after=20000\n".getBytes());
        StandIn.start(data);
        URL url = new URL("https://cdn.game.example/game/res/3009.zip");
        HttpURLConnection first = (HttpURLConnection) url.openConnection();
        assertEquals(50000, first.getContentLength());
        long got = 0;
        try (InputStream in = first.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                got += n;
            }
            // Reached only if the stream ends normally and not with the expected break.
            fail("the first download should break");
        } catch (ProtocolException expected) {
            assertEquals(20000, got);
        }
        // as the app asks: the end given as the total length
        HttpURLConnection rest = (HttpURLConnection) url.openConnection();
        // The end 50000 is one past the last byte, and the server trims it to 49999, as
        // Content-Range shows.
        rest.setRequestProperty("Range", "bytes=20000-50000");
        assertEquals(206, rest.getResponseCode());
        assertEquals("bytes 20000-49999/50000", rest.getHeaderField("Content-Range"));
        try (InputStream in = rest.getInputStream()) {
            byte[] b = in.readAllBytes();
            assertEquals(30000, b.length);
            // The first byte is file offset 20000, so by the write pattern it equals (byte) 20000.
            assertEquals((byte) 20000, b[0]);
        }
        HttpURLConnection beyond = (HttpURLConnection) url.openConnection();
        // A start equal to the file length leaves nothing to send, so the server answers 416.
        beyond.setRequestProperty("Range", "bytes=50000-");
        assertEquals(416, beyond.getResponseCode());
        // Request 0 was the broken download and request 1 is the resume, whose text ends with its
        // Range header.
        assertTrue(StandIn.received().get(1).toString().endsWith("Range: bytes=20000-50000"));
    }
}
