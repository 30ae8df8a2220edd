/*
 * Runs DownloadRequestTask through DataRequestEngine against a local HttpServer, then checks the
 * Handler messages and the file left on disk. Before each test a new server starts on a free
 * loopback port and serves 100,000 seeded random bytes at /app.apk; it is stopped after the test.
 * download() submits a task with a Handler on the main looper and keeps pumping that looper until
 * a final message arrives.
 */
package com.calterio.base.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import request.DownloadRequestTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataRequestEngineTest {

    private final byte[] apk = new byte[100_000];
    private HttpServer server;
    private DownloadRequestTask task;

    @Before
    public void serveTheFile() throws Exception {
        // A fixed seed gives the same bytes on every run, and 100,000 bytes needs at least
        // thirteen reads of the 8192-byte buffer, so progress is reported before the end.
        new Random(7).nextBytes(apk);
        // Port 0 picks a free port, which is read back through getAddress() when the url is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Declaring the length gives the task a known total, and the assertions on arg2 depend
            // on it.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Downloads path into file through the engine, as AppUpdateUtils does; returns {what, arg1, arg2} of each message. */
    private List<int[]> download(String path, File file) throws InterruptedException {
        List<int[]> messages = new ArrayList<>();
        // Messages are delivered on the main looper, which only runs here when idle() is called in
        // the polling loop below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(new int[]{msg.what, msg.arg1, msg.arg2});
            }
        };
        task = new DownloadRequestTask();
        task.setNetType(0);
        task.setUrl("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path);
        task.setDownloadFile(file);
        DataRequestEngine.getInstance().submitRequest(task, handler);
        // Polls every 10 ms for up to 500 rounds, about five seconds, and stops once the last
        // message has what 2 or 3, the final codes the two tests expect for success and failure.
        for (int i = 0; i < 500 && (messages.isEmpty() || messages.get(messages.size() - 1)[0] < 2
                || messages.get(messages.size() - 1)[0] > 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return messages;
    }

    @Test
    public void downloadsTheFileReportingProgressThenCompletion() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download/1.2.0.apk");

        List<int[]> messages = download("/app.apk", file);

        assertEquals(1, messages.get(0)[0]);
        assertEquals(2, messages.get(messages.size() - 1)[0]);
        // The message before last is the closing time update, in which total equals the bytes
        // downloaded.
        assertArrayEquals(new int[]{6, apk.length, apk.length}, messages.get(messages.size() - 2));
        // At least one progress message (what 5) arrived mid-download and already carried the full
        // Content-Length as its total.
        assertTrue(messages.stream().anyMatch(m -> m[0] == 5 && m[1] < apk.length && m[2] == apk.length));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aRefusedDownloadReportsTheExceptionAndLeavesNoFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Download/missing.apk");

        // The server has no context for this path, so it answers 404.
        List<int[]> messages = download("/missing.apk", file);

        assertEquals(3, messages.get(messages.size() - 1)[0]);
        assertEquals(404, task.getException().getResponseCode());
        // No file exists, because the unsuccessful response is rejected before anything is
        // written.
        assertFalse(file.exists());
    }
}
