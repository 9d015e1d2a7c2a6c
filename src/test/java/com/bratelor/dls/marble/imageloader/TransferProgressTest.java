/*
 * Runs a real upload and a real download through the progress manager's OkHttp client against a
 * local JDK HTTP server, and records what the registered listeners receive. The upload test
 * registers two listeners on one url, keyed by two file paths, then posts a multipart body to the
 * url wrapped for one path and hands the server's answer to notifyOnSuccess itself. The download
 * test registers a listener on the plain url and reads the whole body. Each test drains the
 * Robolectric main looper before reading the lists, and stops the server in finally.
 */
package com.bratelor.dls.marble.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratelor.dls.marble.imageloader.progressManager.MyMultipartBody;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressInfo;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressListener;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Transfer progress: an upload's progress and end reach the listener keyed by its file, a
 * download's those of its url.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferProgressTest {

    @Test
    public void uploadProgressAndEndReachTheListenerOfThatFileOnly() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the url is
        // built; a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            // The handler reads the whole request body before answering, so the client writes its
            // full multipart body and its upload progress can reach the end.
            exchange.getRequestBody().readAllBytes();
            // The answer names the file; the test later checks that the success text given to the
            // listener contains a.jpg.
            byte[] answer = "{\"fileName\":\"a.jpg\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
            // The url includes this server's random port, so the keys registered here match no
            // other test's.
            ProgressManager manager = ProgressManager.getInstance();
            final List<Integer> percents = new ArrayList<>();
            final List<String> ends = new ArrayList<>();
            // Receives the b.jpg listener's progress, which must stay empty because only a.jpg is
            // sent.
            final List<Integer> otherFile = new ArrayList<>();
            manager.addDiffRequestListenerOnSameUrl(url, "/sdcard/a.jpg", listener(percents, ends));
            manager.addDiffRequestListenerOnSameUrl(url, "/sdcard/b.jpg", listener(otherFile, new ArrayList<>()));

            // The request goes to the url wrapped for a.jpg rather than the plain url; the
            // assertions expect only the a.jpg listener to hear of it.
            String wrapped = manager.wrapUrl(url, "/sdcard/a.jpg");
            // 20000 zero bytes make a body large enough for more than one progress report, which
            // the size check below relies on.
            MyMultipartBody body = new MyMultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[20000]))
                    .build();
            Response response = manager.getOkHttpClient().newCall(new Request.Builder().url(wrapped).post(body).build()).execute();
            // The success is reported under the wrapped url with the server's body text, which
            // becomes the single entry in ends.
            manager.notifyOnSuccess(wrapped, response.body().string());
            // Runs whatever is queued on the main looper, so every listener call has happened
            // before the lists are checked.
            shadowOf(Looper.getMainLooper()).idle();

            // More than one report, with the last at 100, shows the progress ran in steps to
            // completion.
            assertTrue(percents.size() > 1);
            assertEquals(100, (int) percents.get(percents.size() - 1));
            assertEquals(1, ends.size());
            assertTrue(ends.get(0).contains("a.jpg"));
            assertTrue(otherFile.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadProgressAndEndReachTheListenerOfItsUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hd.jpg", exchange -> {
            // 50000 zero bytes; the assertion below checks that the whole length arrives.
            byte[] image = new byte[50000];
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hd.jpg";
            final List<Integer> percents = new ArrayList<>();
            final List<String> ends = new ArrayList<>();
            // This listener is keyed by the url alone, with no file path.
            ProgressManager.getInstance().addResponseListener(url, listener(percents, ends));

            try (Response response = ProgressManager.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                // Reading the body to the end is what drives the download progress to 100.
                assertEquals(50000, response.body().bytes().length);
            }
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(100, (int) percents.get(percents.size() - 1));
            // The end arrives once, as a success whose text is the url itself.
            assertEquals(java.util.Arrays.asList(url), ends);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Builds a listener that appends each percent to percents and each end to ends: a success adds
     * its text, an error adds "error " followed by the exception, so the assertions can tell the
     * two apart by content.
     */
    private static ProgressListener listener(final List<Integer> percents, final List<String> ends) {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                percents.add(progressInfo.getPercent());
            }

            @Override
            public void onError(long id, Exception e) {
                ends.add("error " + e);
            }

            @Override
            public void onSuccess(String answer) {
                ends.add(answer);
            }
        };
    }
}
