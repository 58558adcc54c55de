/*
 * Exercises DownLoadManager against an UpdateStandIn HTTP server, which is started on port 8080
 * before each test and closed after it. Each request is described by a RequestBean holding the
 * URI, type, form data and target directory. The answer comes back as a ResponseBodyBean, whose
 * errCode is 0 on success. requestData either returns the body at once when sync is set or hands
 * it to a Session.PersistentCallbacks. downloadFile writes a file and reports progress Bundles and
 * a final body to a DownloadListener. The server logs each request it gets, so the tests can check
 * the method, the form fields and the Range header.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import download.beans.RequestBean;
import download.beans.ResponseBean;
import download.beans.ResponseBodyBean;
import download.service.RequestObject;
import download.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import standin.UpdateStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {
    /**
     * The host and port here must reach the server that startServer opens on 8080.
     */
    private static final String BASE = "http://update.coolmall.test:8080" + UpdateStandIn.FILES;
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateStandIn server;

    @Before
    public void startServer() throws Exception {
        // The server is opened before each test and closed after it, so the port is free again for
        // the next test.
        server = UpdateStandIn.start(8080);
    }

    @After
    public void stop() {
        server.close();
    }

    /** A GET of one of the stand-in's files into dir, with free space there. */
    private static RequestBean downloadInto(File dir, String file) {
        // the device's free space: Robolectric's file systems report none
        ShadowStatFs.registerStats(dir.getAbsolutePath(), 100000, 50000, 50000);
        RequestBean request = new RequestBean();
        request.setURI(BASE + file);
        request.setType("Get");
        // The target is a directory, and the tests expect the file inside it under the last
        // segment of the URL, for example dir/mall.apk.
        request.setFilePath(dir.getAbsolutePath());
        return request;
    }

    @Test
    public void requestDataGetsTheBodySynchronously() throws Exception {
        server.serve("notes.txt", "version 2".getBytes("UTF-8"));
        RequestBean request = new RequestBean();
        request.setURI(BASE + "notes.txt");
        request.setType("Get");
        // With sync set, requestData returns the body itself, so this test passes no callback.
        request.setSync(true);
        ResponseBodyBean body = DownLoadManager.getInstance(app).requestData(request, null);
        assertEquals(0, body.getErrCode());
        // Only the first getDataLen bytes of the result buffer are decoded as the answer.
        assertEquals("version 2", new String(body.getResult(), 0, (int) body.getDataLen(), "UTF-8"));
    }

    @Test
    public void requestDataPostsAFormAndHandsTheAnswerToTheCallback() throws Exception {
        server.serve("list.txt", "page two".getBytes("UTF-8"));
        RequestBean request = new RequestBean();
        request.setURI(BASE + "list.txt");
        request.setType("Post");
        request.setRequestData(Collections.singletonMap("page", "2"));
        // The queue hands the body from whichever thread calls setResponseBody to the test thread.
        final BlockingQueue<ResponseBodyBean> answer = new LinkedBlockingQueue<ResponseBodyBean>();
        // Only setResponseBody is used by this test, and the other callback methods do nothing.
        DownLoadManager.getInstance(app).requestData(request, new Session.PersistentCallbacks() {
            public void setResponseBody(ResponseBodyBean body) {
                answer.add(body);
            }

            public void setRequest(RequestBean request) {
            }

            public void setResponse(ResponseBean response) {
            }

            public RequestBean getRequest() {
                return null;
            }

            public ResponseBean getResponse() {
                return null;
            }

            public void setSession(Session session) {
            }

            public void setProgress(long progress) {
            }

            public void setDownloadFileSize(long size) {
            }
        });
        // poll gives null after 10 seconds with no answer, and the getErrCode call below then
        // fails the test.
        ResponseBodyBean body = answer.poll(10, TimeUnit.SECONDS);
        assertEquals(0, body.getErrCode());
        assertEquals("page two", body.getMsgBody());
        // A logged line reads as method, path, range and form fields, so this line is a POST with
        // no Range header and the form field page=2.
        assertTrue(server.requests().toString(), server.requests().contains("POST " + UpdateStandIn.FILES + "list.txt range=null page=2"));
    }

    @Test
    public void downloadFileFetchesTheWholeFileAndTellsTheListenerOnce() throws Exception {
        // The seeded Random fills the same 300 KiB on every run, so the file written to disk can
        // be compared byte for byte.
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        server.serve("mall.apk", apk);
        File dir = new File(app.getFilesDir(), "apk");
        RequestBean request = downloadInto(dir, "mall.apk");
        final List<ResponseBodyBean> done = new CopyOnWriteArrayList<ResponseBodyBean>();
        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        DownLoadManager.getInstance(app).downloadFile(request, new DownLoadManager.DownloadListener() {
            @Override
            public void setResponseBody(ResponseBodyBean responseBody) {
                done.add(responseBody);
            }

            @Override
            public void setDownloadState(Bundle state) {
                progress.add(state.getInt("Progress"));
            }
        });
        // Polls for at most 500 × 20 ms, which is 10 seconds, until the final body arrives.
        for (int i = 0; i < 500 && done.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The extra 200 ms gives a second final callback time to arrive, so done.size() would
        // catch a listener that is told twice.
        Thread.sleep(200);
        assertEquals(1, done.size());
        assertEquals(0, done.get(0).getErrCode());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "mall.apk").toPath()));
        // At least one progress report must reach 100 percent.
        assertTrue(progress.toString(), progress.contains(100));
    }

    @Test
    public void aMissingFileIsReportedToTheListenerAsFailed() throws Exception {
        RequestBean request = downloadInto(new File(app.getFilesDir(), "apk3"), "gone.apk");
        final List<ResponseBodyBean> done = new CopyOnWriteArrayList<ResponseBodyBean>();
        DownLoadManager manager = DownLoadManager.getInstance(app);
        // as the update SDK queues its downloads: a listener and a handler
        manager.setRequestHandler(manager.downloadFile(request, new DownLoadManager.DownloadListener() {
            @Override
            public void setResponseBody(ResponseBodyBean responseBody) {
                done.add(responseBody);
            }

            @Override
            public void setDownloadState(Bundle state) {
            }
        }), new Handler(Looper.getMainLooper()));
        for (int i = 0; i < 500 && done.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, done.size());
        // The failure shows as a non-zero errCode, which the message includes.
        assertTrue("errCode " + done.get(0).getErrCode(), done.get(0).getErrCode() != 0);
    }

    @Test
    public void aPausedDownloadResumesFromWhereItStopped() throws Exception {
        // 8 MiB is large enough that the transfer is still running when the first progress report
        // pauses it.
        byte[] apk = new byte[8 * 1024 * 1024];
        new Random(9).nextBytes(apk);
        server.serve("big.apk", apk);
        File dir = new File(app.getFilesDir(), "apk2");
        final DownLoadManager manager = DownLoadManager.getInstance(app);
        final String url = BASE + "big.apk";
        RequestBean request = downloadInto(dir, "big.apk");
        final AtomicBoolean paused = new AtomicBoolean();
        manager.downloadFile(request, new DownLoadManager.DownloadListener() {
            @Override
            public void setResponseBody(ResponseBodyBean responseBody) {
            }

            @Override
            public void setDownloadState(Bundle state) {
                // getAndSet makes only the first state report call pause, so later reports during
                // the resume go through.
                if (!paused.getAndSet(true)) {
                    manager.pause(url);
                }
            }
        });
        // Waits at most 10 seconds for the task to reach the pause state.
        for (int i = 0; i < 500 && manager.getTask(url).getStatus() != RequestObject.DownloadStatus.pause; i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the transfer stop before restartTask is called.
        Thread.sleep(300);
        assertEquals(RequestObject.DownloadStatus.pause, manager.getTask(url).getStatus());
        manager.restartTask(url);
        // getTask may give null once the task is over, and the loop then stops as well.
        for (int i = 0; i < 500 && manager.getTask(url) != null
                && manager.getTask(url).getStatus() != RequestObject.DownloadStatus.finish; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "big.apk").toPath()));
        String resumed = server.requests().get(server.requests().size() - 1);
        // The last logged request must ask for a Range from a non-zero offset, so the resume
        // continued where it stopped and did not start over. For example, if 1 MiB was already on
        // disk, the line reads range=bytes=1048576-.
        assertTrue(resumed, resumed.matches(".*range=bytes=[1-9][0-9]*-.*"));
    }
}
