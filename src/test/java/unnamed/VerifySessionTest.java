/*
 * Robolectric tests of VerifySession's observable behavior. They cover how settings are read from
 * a Protocol and what the fallbacks are, how errors reach the result callback from any thread,
 * where error texts come from, what goes into extInfo, and what reset clears. They also cover
 * certify id checks, context lookup, custom UI checks and flow hand-off. setUp clears the static
 * singleton and builds a minimal protocol, so each test starts with a fresh session and a client
 * config it can change.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.AndroidDocConfig;
import com.dtf.face.config.Coll;
import com.dtf.face.config.NavigatePage;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.config.SDKAction;
import com.dtf.face.config.SceneEnv;
import com.dtf.face.config.SolutionConfig;
import com.dtf.face.config.Upload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifySessionTest {

    public VerifySession session;
    public Application app;
    /**
     * Each sendError lands here as code:msg, for example Z1040:unsupported.
     */
    public List<String> results = new ArrayList<>();
    /**
     * setUp gives it an empty SceneEnv, Coll and NavigatePage; each test then sets only the fields
     * it checks.
     */
    public AndroidClientConfig client = new AndroidClientConfig();
    public ProtocolContent content = new ProtocolContent();
    public Protocol protocol = new Protocol();

    @Before
    public void setUp() {
        // The session is a static singleton, so clearing it keeps one test's state out of the
        // next.
        VerifySession.instance = null;
        session = VerifySession.getInstance();
        app = RuntimeEnvironment.getApplication();
        session.withResultCallback((code, msg) -> results.add(code + ":" + msg));
        client.sceneEnv = new SceneEnv();
        client.coll = new Coll();
        client.navi = new NavigatePage();
        content.androidClientConfig = client;
        // The content-level token, expected in FaceDataFrameInfo.info_cache only when the client
        // config has no token of its own.
        content.token = "content-token";
        protocol.protocolContent = content;
    }

    @Test
    public void protocolSettingsAnswerFromTheProtocol() {
        client.token = "client-token";
        client.sceneEnv.sysTime = "120000";
        // Naming NearFarLiveness in liveness_combination is expected to make isNearFarLiveness
        // true; with no algorithm it is false.
        client.algorithm = JSON.parseObject("{\"liveness_combination\":[\"NearFarLiveness\"]}");
        client.coll.captureFrameLimit = 5;
        client.sdkActionList = new ArrayList<>();
        client.sdkActionList.add(new SDKAction());
        client.sdkActionList.get(0).actionName = "OCR";
        client.ui = 993;
        // enable false is expected to turn SgomInfoManager.simpleFlagsDetect off; with no
        // simpleFlags it is on.
        client.simpleFlags = JSON.parseObject("{\"enable\":false}");
        client.upload = new Upload();
        client.upload.encryptionDegrade = true;
        content.solutionConfig = new SolutionConfig();
        content.solutionConfig.navi = new NavigatePage();
        content.docConfig = new AndroidDocConfig();
        content.docConfig.coll = new Coll();
        content.docConfig.coll.opType = "NFC";
        content.dtOSSConfig = new OSSConfig();
        content.dtOSSConfig.BucketName = "protocol-bucket";

        // setProtocol is expected to set library statics as well as session state, which the first
        // two assertions read.
        session.setProtocol(protocol);

        assertEquals("client-token", FaceDataFrameInfo.info_cache);
        assertFalse(SgomInfoManager.simpleFlagsDetect);
        assertSame(client, session.getClientConfig());
        // A sysTime of "120000" is expected to give 1020; the fallback test expects -1 for a
        // non-number and for "0".
        assertEquals(1020, session.getOssExpireTime());
        assertTrue(session.isNearFarLiveness());
        // A captureFrameLimit of 5 is expected to come back as 10; with no limit set the answer is
        // 30.
        assertEquals(10, session.getCaptureFrameLimit());
        assertTrue(session.hasOcrAction());
        assertTrue(session.isCustomUi());
        // The solution config's page is expected to win over client.navi, which is used only when
        // no solution config is set.
        assertSame(content.solutionConfig.navi, session.getNavigatePage());
        assertTrue(session.isNfcDoc());
        session.setSuitableType("2");
        assertEquals("2", session.getSuitableType());
        // updateEncryptionFlag is called before the check; with encryptionDegrade true, encryption
        // is expected to be off.
        session.updateEncryptionFlag();
        assertFalse(session.isEncryptionEnabled());
        assertSame(content.dtOSSConfig, session.resolveOssConfig());
        assertEquals("protocol-bucket", session.getBucketName());
        OSSConfig custom = new OSSConfig();
        // An explicit setOssConfig is expected to take priority over the protocol's config.
        session.setOssConfig(custom);
        assertSame(custom, session.resolveOssConfig());
    }

    @Test
    public void protocolSettingsFallBack() {
        // An unparsable sysTime must not stop setProtocol; it is expected to give -1.
        client.sceneEnv.sysTime = "not a number";
        session.setProtocol(protocol);

        assertEquals("content-token", FaceDataFrameInfo.info_cache);
        assertTrue(SgomInfoManager.simpleFlagsDetect);
        assertEquals(-1, session.getOssExpireTime());
        client.sceneEnv.sysTime = "0";
        assertEquals(-1, session.getOssExpireTime());
        assertFalse(session.isNearFarLiveness());
        assertEquals(30, session.getCaptureFrameLimit());
        assertSame(client.navi, session.getNavigatePage());
        // The suitable type is expected to be "0" until setSuitableType is called.
        assertEquals("0", session.getSuitableType());
    }

    @Test
    public void sendErrorReachesTheResultCallbackFromAnyThread() throws Exception {
        session.withContext(app);
        // The test runs on the main thread, so the callback is expected to run before sendError
        // returns.
        session.sendError("Z1040", "unsupported");
        assertEquals(List.of("Z1040:unsupported"), results);
        // The errorReport event is expected in the RecordService log together with the app's
        // package.
        assertTrue(ShadowLog.getLogsForTag("RecordService").stream()
                .anyMatch(log -> log.msg.startsWith("errorReport package=" + app.getPackageName())));

        // From another thread the callback is expected to be posted to the main looper, so nothing
        // arrives until the looper is idled.
        Thread worker = new Thread(() -> session.sendError("Z6004", "upload"));
        worker.start();
        worker.join();
        assertEquals(1, results.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Z6004:upload", results.get(1));
    }

    @Test
    public void errorReasonComesFromCustomParamsOrTheAsset() {
        session.withContext(app);
        // Texts are expected to come from the bundled code table, and an unknown code to give
        // null.
        assertEquals("Face material upload failed（Z6004)", session.getErrorReason("Z6004"));
        assertEquals("The application context could not be found（Z1045)", session.getErrorReason("Z1045"));
        assertNull(session.getErrorReason("Z9999"));
        // A custom param stored under the code is expected to override the table's text.
        session.putCustomParam("Z6004", "custom text");
        assertEquals("custom text", session.getErrorReason("Z6004"));
    }

    @Test
    public void extInfoCarriesTheTokenOfTheMode() {
        session.setCertifyId("cid");
        // The caller's ext info JSON is kept and the token is added to it; the later check reads
        // "a" back as "1".
        session.withExtInfo("{\"a\":1}");
        JSONObject guard = JSON.parseObject(session.getExtInfo());
        assertNotNull(guard.getString("guardToken"));
        assertEquals(session.getGuardToken(), guard.getString("guardToken"));

        // Setting verifyMode to EKYC is expected to switch the added token from guardToken to a
        // different apdidToken.
        session.verifyMode = "EKYC";
        JSONObject ekyc = JSON.parseObject(session.getExtInfo());
        assertNotNull(ekyc.getString("apdidToken"));
        assertNotEquals(guard.getString("guardToken"), ekyc.getString("apdidToken"));
        assertEquals("1", ekyc.getString("a"));
    }

    @Test
    public void resetClearsPerRunState() {
        session.setCertifyId("cid");
        session.withFlowCheck((context, stage, url, params) -> true);
        session.putCustomParam("k", "v");
        session.withSimulated(true);
        session.setToken("t");
        // The custom UI check runs before reset, and after reset UiConfigManager.customUiConfig is
        // expected to be null.
        session.getCustomErrMsg(1, "{}");
        String apdid = session.getApdid();

        session.reset();

        // reset is expected to leave the certify id as an empty string, not null.
        assertEquals("", session.getCertifyId());
        assertNull(session.flowCheck);
        assertNull(session.resultCallback);
        assertNull(session.getCustomParam("k"));
        assertFalse(session.isSimulated());
        assertNull(session.getToken());
        assertNull(UiConfigManager.customUiConfig);
        // A new apdid is expected after reset.
        assertNotEquals(apdid, session.getApdid());
    }

    @Test
    public void certifyIdCheck() {
        session.setCertifyId("CID");
        // With "CID" stored, "cid" is not expected to count as expired, and an empty id is not
        // either; a different id is.
        assertFalse(session.checkCertifyExpiredDefault("cid", "upload", 1));
        assertFalse(session.checkCertifyExpired("", "upload", 1, null));
        assertTrue(session.checkCertifyExpired("other", "upload", 1, "late"));
    }

    @Test
    public void ensureContextFallsBackAndReportsZ1045Once() {
        // With no context set, ensureContext is expected to find the application and report Z1045
        // with a null message.
        assertSame(app, session.ensureContext());
        assertEquals(List.of("Z1045:null"), results);
        // Clearing the context again still finds the application, but no second Z1045 is expected.
        session.context = null;
        assertSame(app, session.ensureContext());
        assertEquals(1, results.size());
    }

    @Test
    public void customUiCheck() {
        // Valid JSON is expected to give null, meaning no error; unparsable text is expected to
        // give a message.
        assertNull(session.getCustomErrMsg(1, "{\"color\":\"#000000\"}"));
        assertNotNull(session.getCustomErrMsg(1, "not json"));
    }

    @Test
    public void flowHandOffAsksTheFlowCheck() {
        // With no flow check set, gotoNextFlow is expected to answer false; with one set, its
        // answer is passed through.
        assertFalse(session.gotoNextFlow(app, "next", "url", new HashMap<>()));
        session.withFlowCheck((context, stage, url, params) -> "next".equals(stage));
        assertTrue(session.gotoNextFlow(app, "next", "url", new HashMap<>()));
    }
}
