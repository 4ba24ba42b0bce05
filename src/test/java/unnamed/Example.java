/*
 * Runs the whole flow against a local StandInServer. It points the session's OSS config and
 * NetworkEnv at that server, uploads two materials through a VerifyTask, and waits for the first
 * verdict. It then prints what the server kept, one error text and the WeChat state.
 */
package unnamed;

import android.app.Application;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.network.model.NetworkEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The library's one short example, run under Robolectric as its host by the README's command:
 * what a calling app does, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The key given here matches AccessKeyId below; the task tests show that a different key
        // ends in Z6003.
        StandInServer server = new StandInServer("example-key");
        Application app = RuntimeEnvironment.getApplication();

        OSSConfig oss = new OSSConfig();
        oss.OssEndPoint = server.url();
        oss.BucketName = "materials";
        oss.AccessKeyId = "example-key";
        Protocol protocol = new Protocol();
        protocol.protocolContent = new ProtocolContent();
        // The OSS config is reached through the protocol because setOssConfig is never called; the
        // session test shows resolveOssConfig falling back to protocolContent.dtOSSConfig.
        protocol.protocolContent.dtOSSConfig = oss;
        VerifySession session = VerifySession.getInstance()
                .withContext(app)
                .withResultCallback((code, msg) -> System.out.println("result: " + code + " " + msg));
        session.setProtocol(protocol);
        session.setNetworkEnv(new NetworkEnv(server.validateUrl()));
        // Matches the files' fileID, so the objects are stored under /materials/certify-001/.
        session.setCertifyId("certify-001");

        // One count: whichever final callback comes first releases the wait.
        // onContentUploadSuccess does not count down, because validation still follows it.
        CountDownLatch done = new CountDownLatch(1);
        Map<String, Object> params = new HashMap<>();
        params.put("certifyId", session.getCertifyId());
        OssContent content = new OssContent();
        content.files = List.of(
                new OssUploader.OssFile(0, "certify-001", "face.jpg", new byte[]{1, 2, 3}),
                new OssUploader.OssFile(1, "certify-001", "document.jpg", new byte[]{4, 5, 6}));
        VerifyTask task = new VerifyTask().setParams(params).setOssContent(content).addListener(new VerifyTask.SimpleCallback() {
            public void onContentUploadSuccess() {
                System.out.println("upload: all materials kept by OSS");
            }

            public void onSuccess() {
                System.out.println("validation: success");
                done.countDown();
            }

            public void onError(String errorCode, String msg) {
                System.out.println("error: " + errorCode + " " + msg);
                done.countDown();
            }

            public void onNextVerify(int nextVerifyType, String templateCode) {
                System.out.println("validation: next verify " + nextVerifyType + " " + templateCode);
                done.countDown();
            }

            public void onServerError(String errorCode, String msg) {
                System.out.println("validation: server error " + errorCode + " " + msg);
                done.countDown();
            }

            public void onValidateFail(String code, String msg, String detailInfo) {
                System.out.println("validation: failed " + code + " " + msg + " " + detailInfo);
                done.countDown();
            }
        });
        task.uploadContent();
        // The boolean from await is ignored, so if no answer comes within 30 seconds the example
        // goes on and prints whatever OSS holds.
        done.await(30, TimeUnit.SECONDS);
        System.out.println("OSS keeps: " + server.objects.keySet());

        // Read from the bundled code table; the session test expects "Face material upload
        // failed（Z6004)".
        System.out.println("Z6004 means: " + session.getErrorReason("Z6004"));

        WeChatApiImpl weChat = new WeChatApiImpl(app, "wx0123456789abcdef");
        System.out.println("WeChat installed: " + weChat.isWXAppInstalled() + ", API level: "
                + weChat.getWXAppSupportAPI() + ", timeline: " + weChat.isTimelineSupported());
        // Stopped last; the WeChat calls above do not use the server.
        server.stop();
    }
}
