/*
 * Robolectric tests of VerifyTask run end to end against StandInServer, which plays both OSS and
 * the validation endpoint. They cover queue order, how events fan out to listeners, upload
 * followed by verification, error codes for failed materials, extra materials, and verification
 * without materials. Each test gets a new server, a fresh VerifySession holding the server's OSS
 * config and NetworkEnv, and a task wired to one Recorder. Events arrive on other threads, so the
 * tests read them through the Recorder's blocking queue.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.model.NetworkEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VerifyTaskTest {

    /**
     * Records every event it gets; veto is its answer to onContentUploadFailed.
     */
    public static class Recorder extends VerifyTask.SimpleCallback {
        /**
         * A thread-safe queue, so callbacks from worker threads can add events while next waits
         * for them.
         */
        public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * false lets verification go on after a failed upload; true stops it there.
         */
        public boolean veto;

        public void onSuccess() {
            events.add("onSuccess");
        }

        public void onError(String errorCode, String msg) {
            events.add("onError:" + errorCode);
        }

        public void onNextVerify(int nextVerifyType, String templateCode) {
            events.add("onNextVerify:" + nextVerifyType + ":" + templateCode);
        }

        public void onServerError(String errorCode, String msg) {
            events.add("onServerError:" + errorCode);
        }

        public void onValidateFail(String code, String msg, String detailInfo) {
            events.add("onValidateFail:" + code);
        }

        public void onContentUploadSuccess() {
            events.add("onContentUploadSuccess");
        }

        public boolean onContentUploadFailed(VerifyTask verifyTask, List<Pair<Integer, String>> failItemList) {
            // Only the index of the first failed item is recorded, for example
            // onContentUploadFailed:0.
            events.add("onContentUploadFailed:" + failItemList.get(0).first);
            return veto;
        }

        public void onExtraContentUploadSuccess() {
            events.add("onExtraContentUploadSuccess");
        }

        public boolean onExtraContentUploadFailed() {
            events.add("onExtraContentUploadFailed");
            return false;
        }

        /**
         * Waits up to 10 seconds for each event; a missing event leaves null in the array, so the
         * array comparison fails instead of hanging.
         */
        public String[] next(int count) throws InterruptedException {
            String[] got = new String[count];
            for (int i = 0; i < count; i++) {
                got[i] = events.poll(10, TimeUnit.SECONDS);
            }
            return got;
        }
    }

    public StandInServer server;
    public OSSConfig oss = new OSSConfig();
    public Recorder recorder = new Recorder();
    public Map<String, Object> params = new HashMap<>();
    public OssContent content = new OssContent();
    public VerifyTask task;

    @Before
    public void setUp() throws Exception {
        // The server is expected to accept only the key given here; AccessKeyId "wrong" ends in
        // Z6003.
        server = new StandInServer("key");
        oss.OssEndPoint = server.url();
        oss.BucketName = "bucket";
        oss.AccessKeyId = "key";
        // File names starting with cham_ are expected to map to a different error code; see
        // failedFileCodeByIndexAndPrefix.
        oss.chameleonFileNamePrefix = "cham_";
        // Clears the static session before configuring it, so settings from earlier tests do not
        // carry over.
        VerifySession.instance = null;
        VerifySession.getInstance().setOssConfig(oss);
        VerifySession.getInstance().setNetworkEnv(new NetworkEnv(server.validateUrl()));
        params.put("certifyId", "cid");
        // The task holds params and content by reference, so tests fill in files and params after
        // building it.
        task = new VerifyTask().addListener(recorder).setParams(params).setOssContent(content);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static List<OssUploader.OssFile> files(OssUploader.OssFile... files) {
        // Wrapped in an ArrayList because List.of gives a list that cannot be changed.
        return new ArrayList<>(List.of(files));
    }

    public static OssUploader.OssFile file(int idx, String fileName) {
        return new OssUploader.OssFile(idx, "cid", fileName, new byte[]{1, 2, 3});
    }

    @Test
    public void taskQueueIsOrderedByStatus() {
        VerifyTask.clearTasks();
        // Queued in the order -1, 2, 0 and expected back as 2, 0, -1, highest status first.
        for (int status : new int[]{-1, 2, 0}) {
            VerifyTask queued = new VerifyTask();
            queued.status = status;
            VerifyTask.addTask(queued);
        }
        assertEquals(2, VerifyTask.tasks.get(0).status);
        assertEquals(0, VerifyTask.tasks.get(1).status);
        assertEquals(-1, VerifyTask.tasks.get(2).status);
        VerifyTask.clearTasks();
        assertTrue(VerifyTask.tasks.isEmpty());
    }

    @Test
    public void dispatcherReachesEveryListener() {
        List<String> plainEvents = new ArrayList<>();
        // The proxy records the name of each method called on it.
        ValidateCallback plain = (ValidateCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ValidateCallback.class}, (proxy, method, args) -> plainEvents.add(method.getName()));
        Map<String, Object> given = new HashMap<>();
        given.put("zimValidateCallback", plain);
        VerifyTask withCallback = new VerifyTask().addListener(recorder).setParams(given);

        // setParams is expected to replace the caller's callback in the map with the task's
        // dispatcher.
        assertSame(withCallback.dispatcher, given.get("zimValidateCallback"));
        withCallback.dispatcher.onSuccess();
        withCallback.dispatcher.onContentUploadSuccess();
        // ValidateCallback events are expected to reach both the caller and the listeners;
        // onContentUploadSuccess reaches only the listeners.
        assertEquals(List.of("onSuccess"), plainEvents);
        assertArrayEquals(new Object[]{"onSuccess", "onContentUploadSuccess"}, recorder.events.toArray());
    }

    @Test
    public void uploadThenVerify() throws Exception {
        content.files = files(file(0, "face.jpg"), file(1, "doc.jpg"));
        task.uploadContent();
        // The upload's success is expected before the validation answer.
        assertArrayEquals(new String[]{"onContentUploadSuccess", "onSuccess"}, recorder.next(2));
        assertEquals(false, params.get("ossErrorRetry"));
        assertFalse(content.uploadStatus.needRetry);
        // The object key is bucket, fileID and fileName joined by slashes, as OssUploader.put
        // builds it.
        assertArrayEquals(new byte[]{1, 2, 3}, server.objects.get("/bucket/cid/face.jpg"));
        assertTrue(server.objects.containsKey("/bucket/cid/doc.jpg"));
    }

    @Test
    public void invalidAccessKeyIsZ6003AndRetryGoesOnToVerify() throws Exception {
        oss.AccessKeyId = "wrong";
        content.files = files(file(0, "face.jpg"), file(1, "doc.jpg"));
        task.uploadContent();
        // Expected order: Z6003 first, then the failure for index 0. Because veto is false,
        // verification still runs and the server answers next verify 1 with RETRY_UPLOAD.
        assertArrayEquals(new String[]{"onError:Z6003", "onContentUploadFailed:0", "onNextVerify:1:RETRY_UPLOAD"},
                recorder.next(3));
        // This key failure is expected to mark the upload for retry.
        assertTrue(content.uploadStatus.needRetry);
        assertTrue(server.objects.isEmpty());
    }

    @Test
    public void failedFileCodeByIndexAndPrefix() throws Exception {
        // With the server stopped, every PUT fails with a connection error.
        server.stop();
        recorder.veto = true;
        content.files = files(file(2, "doc.jpg"));
        task.uploadContent();
        // With veto true, the code follows the failed callback, and the 500 ms poll confirms that
        // no verification follows.
        assertArrayEquals(new String[]{"onContentUploadFailed:2", "onError:Z5113"}, recorder.next(2));
        assertNull(recorder.events.poll(500, TimeUnit.MILLISECONDS));

        // Same index, 2, but with the cham_ prefix the expected code is Z6005 instead of Z5113.
        content.files = files(file(2, "cham_doc.jpg"));
        task.uploadContent();
        assertArrayEquals(new String[]{"onContentUploadFailed:2", "onError:Z6005"}, recorder.next(2));

        // Without the veto, verification goes on and meets the stopped server.
        recorder.veto = false;
        // Sends cham_doc.jpg again, because content is unchanged since the previous call.
        task.uploadContent();
        // With veto false, verification runs against the stopped server and VerifyApi reports
        // Z1001.
        assertArrayEquals(new String[]{"onContentUploadFailed:2", "onServerError:Z1001"}, recorder.next(2));
        // Unlike the key failure, a connection failure is expected to leave needRetry false.
        assertFalse(content.uploadStatus.needRetry);
    }

    @Test
    public void extraMaterialsUploadAlone() throws Exception {
        content.files = files(file(0, "face.jpg"));
        content.extraFiles = files(file(3, "extra.jpg"));
        task.uploadExtraContent();
        // Read with toArray straight after the call, because the extra upload is expected to
        // finish and report before uploadExtraContent returns.
        assertArrayEquals(new String[]{"onExtraContentUploadSuccess"}, recorder.events.toArray());
        // Only the extra file is expected on the server; face.jpg in files is not uploaded by this
        // call.
        assertEquals(List.of("/bucket/cid/extra.jpg"), new ArrayList<>(server.objects.keySet()));

        recorder.events.clear();
        oss.AccessKeyId = "wrong";
        task.uploadExtraContent();
        assertArrayEquals(new String[]{"onExtraContentUploadFailed"}, recorder.events.toArray());
    }

    @Test
    public void verifyWithoutFilesAsksTheServerAtOnce() throws Exception {
        List<String> steps = new ArrayList<>();
        task.setPreTask(() -> steps.add("preTask"));
        // The APICallback is not a plain value, so VerifyApi leaves it out of the request body.
        params.put("callback", new APICallback() {
            public void onSuccess(String response) {
                steps.add(response);
            }

            public void onError(String errorCode, String errorMsg) {
                steps.add(errorCode);
            }
        });
        task.uploadContent();
        assertArrayEquals(new String[]{"onValidateFail:NO_MATERIAL"}, recorder.next(1));
        assertEquals("preTask", steps.get(0));
        // The preTask is expected to run before the request, and the APICallback to get the raw
        // body containing validateFail.
        assertTrue(steps.get(1).contains(VerifyApi.RESULT_VALIDATE_FAIL));

        // A task without params is expected to report Z1027 before verify returns, so the poll
        // needs no wait.
        new VerifyTask().addListener(recorder).verify();
        assertEquals("onError:Z1027", recorder.events.poll());
    }
}
