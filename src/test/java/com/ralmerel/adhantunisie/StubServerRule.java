package com.ralmerel.adhantunisie;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts stubs/server/StubServer.java (the stand-in servers) for the tests that need it, unless
 * something already answers on 127.0.0.1:80; it stays up until the test JVM exits.
 */
public final class StubServerRule {

    /**
     * Shared by every caller in the JVM, so once a process has been launched, later calls only
     * wait for it and never spawn a second one.
     */
    private static Process server;

    /** The server's hijriCalendarAdjustWith for today, read by ensureRunning. */
    public static int HIJRI_ADJUST;

    private StubServerRule() {
    }

    /**
     * Synchronized so that two test classes calling at the same time cannot both see a null server
     * and launch two processes. The Scanner with the \A delimiter reads the whole reply as one
     * token, and the regex takes the signed integer after the key, so a reply holding
     * "hijriCalendarAdjustWith":-1 sets HIJRI_ADJUST to -1.
     */
    public static synchronized void ensureRunning() {
        try {
            start();
            InputStream in = new URL("http://127.0.0.1/adhan/is_ramadhan.php").openStream();
            Matcher adjust = Pattern.compile("\"hijriCalendarAdjustWith\":(-?\\d+)")
                    .matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            adjust.find();
            HIJRI_ADJUST = Integer.parseInt(adjust.group(1));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void start() throws IOException {
        if (answers()) {
            return;
        }
        try {
            if (server == null) {
                File basedir = new File(System.getProperty("basedir", System.getProperty("user.dir")));
                server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java")
                        .directory(basedir).redirectErrorStream(true)
                        .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "stub-server.log"))
                        .start();
                // The hook destroys the process started here, which is copied into a final local
                // for the anonymous class to capture.
                final Process started = server;
                Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        started.destroy();
                    }
                }));
            }
            // Polls up to 300 times with a 100 ms pause, about 30 seconds plus up to 500 ms for
            // each failed connect.
            for (int i = 0; i < 300 && !answers(); i++) {
                // Stops early when the child JVM has died, pointing at the log that receives its
                // merged output.
                if (!server.isAlive()) {
                    throw new IllegalStateException("StubServer exited, see stub-server.log in java.io.tmpdir");
                }
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (!answers()) {
            throw new IllegalStateException("StubServer does not answer on 127.0.0.1:80");
        }
    }

    /**
     * Only checks that a TCP connect completes within 500 ms; any IOException, including the
     * timeout, counts as not up.
     */
    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
