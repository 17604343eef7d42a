/*
 * Test helper that fills a data folder, launches stubs/SnmBackend.java as a child Java process
 * serving it, and offers plain HTTP access plus a wait that drives the main looper. setUp writes
 * the news, daily vichaar and track files and one radio file, then starts the process and polls
 * get_vichaars.php until it answers. stop kills the process, so the next setUp writes the files
 * again and relaunches it. The static process field is shared by every test class run in the same
 * JVM.
 */
package com.zalberix.live.news_vichaar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

// Starts the backend stand-in (stubs/SnmBackend.java) once per test JVM on its own data, and waits for the app
final class Backend {
    /**
     * The path is relative to the working directory. The same folder is passed to the server
     * process and written through write.
     */
    static final File DATA = new File("target/backend-data");
    static final String DAILY = "Serve all, love all, see the Formless in each.";
    private static Process process;

    static void setUp() throws Exception {
        // Once a process runs, setUp returns at once without rewriting the files. Files a test
        // adds through write therefore stay for later tests.
        if (process != null) {
            return;
        }
        new File(DATA, "radio").mkdirs();
        write("news.txt", "First news<,>http://app.example/n1.html<,>01-12-2026\nSecond news<,>http://app.example/n2.html<,>02-12-2026\n");
        write("daily.txt", DAILY + "\n");
        write("tracks.txt", "Track one\thttp://app.example/snm_feeds/radio/one.wav\nTrack two\thttp://app.example/snm_feeds/radio/two.wav\n");
        write("radio/one.wav", "RIFF");
        Process started = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SnmBackend.java", DATA.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        process = started;
        // Kills the child when the JVM exits, so a finished run does not leave the server holding
        // its port.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.destroy();
            try {
                started.waitFor();
            } catch (InterruptedException e) {
            }
        }));
        // Retries every 200 ms for up to 60 seconds. After that, the last connection failure is
        // rethrown to the test.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                get("get_vichaars.php");
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    // Takes the stand-in down, as when the phone has no network; the next setUp starts it again
    static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
        process = null;
    }

    static void write(String name, String text) throws Exception {
        Files.write(new File(DATA, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    // What the stand-in answers at snm_feeds/<page>
    static String get(String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://feeds.example/snm_feeds/" + page).openConnection();
        // Every endpoint is called with POST and its parameters in the URL, and the reply body is
        // returned trimmed. An error status makes getInputStream throw, which the retry loop in
        // setUp relies on.
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    // Runs the main looper until the condition holds, as the phone's UI thread would
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 400 rounds of looper idle plus a 50 ms sleep, about 20 seconds. This gives
        // background threads time to post their results to the main looper before the test fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
