/*
 * Keeps one process-wide verification session as a lazily created singleton that other code reads
 * and changes through public fields, getters, setters and chainable with* methods. Most derived
 * settings come from the server Protocol. setProtocol stores it, clears the cached OSS expiry,
 * copies a token into FaceDataFrameInfo.info_cache and refreshes the SgomInfoManager simple-flags
 * switch. Getters then walk protocol, protocolContent, androidClientConfig or docConfig and fall
 * back to defaults when any link is null. A few values are cached lazily (OSS expiry, near/far
 * liveness state, apdid) and put back by reset, which clears per-session callbacks and caches.
 * Errors go through sendError, which logs via RecordService and hands the code to the result
 * callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTLoadingFragment;
import com.dtf.face.api.IDTUIListener;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.AndroidDocConfig;
import com.dtf.face.config.Coll;
import com.dtf.face.config.CustomUIConfig;
import com.dtf.face.config.NavigatePage;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.config.SDKAction;
import com.dtf.face.config.SceneEnv;
import com.dtf.face.config.SolutionConfig;
import com.dtf.face.config.WishConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.model.NetworkEnv;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IFlowCheck;
import com.dtf.face.verify.IOcrResultCallback;
import com.dtf.face.verify.IVerifyResultCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 验证会话
 * 用于存储验证会话的一些基本信息
 */
public class VerifySession {

    /**
     * The single shared session. It is volatile so the double-checked locking in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile VerifySession instance;
    public String certifyId;
    /**
     * Starts empty rather than null, so a caller reading getResultCode before any result is set
     * gets "".
     */
    public String resultCode = "";
    /**
     * Generated at construction and again on every reset. getApdid regenerates it if withApdid
     * stored null.
     */
    public String apdid = DeviceIdProvider.generateId();
    public String guardToken;
    public String sessionId;
    public String sessionTag;
    public String customData;
    /**
     * Both frame bounds default to 20. setMinFrames and setMaxFrames ignore zero or negative
     * input, so these defaults survive bad values.
     */
    public int minFrames = 20;
    public int maxFrames = 20;
    public String verifyMode;
    /**
     * -1 marks the value as not yet computed. getOssExpireTime fills it from the server time, and
     * setProtocol and reset put -1 back.
     */
    public long ossExpireTime = -1L;
    public Class<? extends IDTFragment> fragmentClass;
    public Class<? extends IDTFragment> livenessFragmentClass;
    public Class<? extends IDTFragment> navigateFragmentClass;
    public Class<? extends IDTLoadingFragment> loadingFragmentClass;
    public Class activityClass;
    public IFlowCheck flowCheck;
    public IVerifyResultCallBack resultCallback;
    public IOcrResultCallback ocrCallback;
    public IDTUIListener uiListener;
    public DefaultUiListener defaultUiListener = new DefaultUiListener();
    public NetworkEnv networkEnv;
    public Protocol protocol;
    public OSSConfig ossConfig;
    public JSONObject extraParams;
    public String token;
    public String extInfo;
    public WishConfig wishConfig;
    public boolean ocrEnabled;
    /**
     * Tri-state cache for isNearFarLiveness: -1 unknown, 0 no, 1 yes. reset returns it to -1.
     */
    public int nearFarState = -1;
    /**
     * Defaults to on. Only updateEncryptionFlag turns it off, when the upload config sets
     * encryptionDegrade.
     */
    public boolean encryptionEnabled = true;
    /**
     * Weak holder used by setContext and getContext, separate from the strong application context
     * in the context field. Callers of getContext must handle null once the referent is collected
     * or reset clears it.
     */
    public WeakReference<Context> contextRef;
    public boolean simulated = false;
    /**
     * Per-session string overrides read by getCustomParam, and by getErrorReason before it
     * consults the bundled error table. reset clears them.
     */
    public Map<String, String> customParams = new HashMap<>();
    /**
     * Makes ensureContext send Z1045 at most once. reset does not touch this flag.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Copied from whichever OSS config was last applied by setOssConfig or resolveOssConfig.
     */
    public String bucketName;
    public boolean flagOss;
    public boolean terminated = false;
    public boolean skipLiveness = false;
    public boolean ready;
    /**
     * Application context held strongly. withContext sets it once, and reset does not clear it.
     */
    public Context context;
    /**
     * The last upload's error message, kept by VerifyTask.
     */
    public String uploadMessage;

    public String getUploadMessage() {
        return this.uploadMessage;
    }

    public void setUploadMessage(String message) {
        this.uploadMessage = message;
    }

    /**
     * The unsynchronized first test keeps the common path lock-free. The second test inside the
     * lock stops two threads that both saw null from each creating a session.
     */
    public static VerifySession getInstance() {
        if (instance == null) {
            synchronized (VerifySession.class) {
                if (instance == null) {
                    instance = new VerifySession();
                }
            }
        }
        return instance;
    }

    /**
     * True only when verifyMode is exactly "EKYC"; a null mode gives false.
     */
    public boolean isEkyc() {
        return "EKYC".equals(this.verifyMode);
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Rewrites extInfo with a freshly fetched token before returning it, so each read may change
     * the stored string.
     */
    public String getExtInfo() {
        this.syncTokenToExtInfo();
        return this.extInfo;
    }

    /**
     * Asks the provider again on every call. If the provider returns null or empty,
     * fetchGuardToken keeps the previous guardToken.
     */
    public String getGuardToken() {
        this.guardToken = this.fetchGuardToken();
        return this.guardToken;
    }

    /**
     * The Z1040 report, the event record and the flush all run before the callback gets the code.
     */
    public void sendError(final String errorCode, final String errorMsg) {
        // Only this code triggers ErrorReporter. ensureContext may itself call sendError, but it
        // passes Z1045, which does not lead back here, so there is no loop.
        if ("Z1040".equals(errorCode)) {
            ErrorReporter.report(getInstance().ensureContext());
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errorCode);
        // When file logging is off, pending records are flushed now, before the callback is
        // invoked.
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        // The callback must run on the main thread. Off that thread, the call is posted to a
        // Handler on the main looper.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // 主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the Runnable runs, not when it is posted. A reset in
                    // between leaves resultCallback null, and the error is then dropped.
                    if (resultCallback != null) {
                        resultCallback.sendResAndExit(errorCode, errorMsg);
                    }
                }
            });
        } else {
            if (this.resultCallback != null) {
                this.resultCallback.sendResAndExit(errorCode, errorMsg);
            }
        }
    }

    public boolean isFlagOss() {
        return this.flagOss;
    }

    public boolean isReady() {
        return this.ready;
    }

    public String getCertifyId() {
        return this.certifyId;
    }

    /**
     * Leaves the flag unchanged when there is no client or upload config, so the default true
     * stays in force. If encryptionDegrade is true, encryption is turned off.
     */
    public void updateEncryptionFlag() {
        AndroidClientConfig config = getClientConfig();
        if (config == null || config.getUpload() == null) {
            return;
        }
        this.encryptionEnabled = !config.getUpload().encryptionDegrade;
    }


    public void setOssConfig(OSSConfig ossConfig) {
        // The argument must not be null, because its BucketName is read before the config is
        // stored.
        this.bucketName = ossConfig.BucketName;
        this.ossConfig = ossConfig;
    }

    /**
     * Returns null when no protocol has been set.
     */
    public ProtocolContent getProtocolContent() {
        if (null != this.protocol) {
            return this.protocol.protocolContent;
        }

        return null;
    }

    public void setNavigateFragmentClass(Class<? extends IDTFragment> cls) {
        this.navigateFragmentClass = cls;
    }

    public void setSkipLiveness(boolean skipLiveness) {
        this.skipLiveness = skipLiveness;
    }

    /**
     * Clears the cached OSS expiry first, so getOssExpireTime recomputes it from the new
     * protocol's server time.
     */
    public void setProtocol(Protocol p) {
        this.ossExpireTime = -1L;
        this.protocol = p;
        if (this.protocol != null && this.protocol.protocolContent != null) {
            // The client config token wins when it is non-empty; otherwise the content token is
            // copied, even if it is null. A null protocol or null content leaves info_cache as it
            // was.
            if (this.protocol.protocolContent.androidClientConfig != null && !TextUtils.isEmpty(this.protocol.protocolContent.androidClientConfig.token)) {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.androidClientConfig.token;
            } else {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.token;
            }
        }
        // Must run after the protocol is stored, because syncSimpleFlags reads it through
        // getClientConfig.
        this.syncSimpleFlags();
    }

    public long getOssExpireTime() {
        // A cached value is returned as is. Every call made while the value is still -1 retries
        // the computation.
        if (this.ossExpireTime != -1L) {
            return this.ossExpireTime;
        }
        AndroidClientConfig config = this.getClientConfig();
        if (config != null) {
            SceneEnv sceneEnvi = config.getSceneEnv();
            if (sceneEnvi != null) {
                try {
                    // sysTime is a string. A missing or unparsable value throws, is caught below
                    // and logged, and leaves -1.
                    long tmpServerTime = Long.parseLong(sceneEnvi.sysTime);
                    if (tmpServerTime != 0) {
                        // Divides the server time by 1000 and adds 900, reading it as milliseconds
                        // and giving seconds 15 minutes ahead. For example, sysTime
                        // "1700000000000" gives 1700000900.
                        this.ossExpireTime = tmpServerTime / 1000 + 900L;
                    } else {
                        // A server time of zero is logged and -1 is returned.
                        RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", "sysTime is null");
                    }
                } catch (Throwable e) {
                    RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", RecordService.getStackTraceString(e));
                }
            }
        }
        return this.ossExpireTime;
    }

    /**
     * Only a non-empty provider token replaces the stored one. A failed lookup keeps the last good
     * value, which may still be null.
     */
    public String fetchGuardToken() {
        String token = TokenProvider.getGuardToken(this.certifyId);
        if (token != null && !token.isEmpty()) {
            this.guardToken = token;
        }
        return this.guardToken;
    }

    public IDTUIListener getUiListener() {
        return this.uiListener;
    }

    public boolean isStopOnError() {
        return this.stopOnError;
    }


    public void setSessionId(String id) {
        this.sessionId = id;
    }

    /**
     * Falls back to "0" when there is no client config or no suitableType entry.
     */
    public String getSuitableType() {
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            if (config.suitable != null && config.suitable.containsKey("suitableType")) {
                return config.suitable.get("suitableType");
            }
        }
        return "0";
    }

    public int getMinFrames() {
        return this.minFrames;
    }

    public Context getContext() {
        return null != this.contextRef ? this.contextRef.get() : null;
    }

    public void setFragmentClass(Class<? extends IDTFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    /**
     * Computed once from algorithm.liveness_combination and cached. If the config or the algorithm
     * object is missing, the state stays -1 and the next call tries again.
     */
    public boolean isNearFarLiveness() {
        if (this.nearFarState == -1) {
            AndroidClientConfig config = getInstance().getClientConfig();
            if (config != null) {
                JSONObject algorithm = config.getAlgorithm();
                if (algorithm != null) {
                    JSONArray array = algorithm.getJSONArray("liveness_combination");
                    // A missing array, or one without "NearFarLiveness", caches 0.
                    if (array != null && array.contains("NearFarLiveness")) {
                        this.nearFarState = 1;
                    } else {
                        this.nearFarState = 0;
                    }
                }
            }
        }

        return this.nearFarState == 1;
    }

    public String getCustomParam(String key) {
        return this.customParams.get(key);
    }

    public AndroidDocConfig getDocConfig() {
        if (null != this.protocol) {
            ProtocolContent content = this.protocol.protocolContent;
            if (content != null) {
                return content.docConfig;
            }
        }
        return null;
    }

    public AndroidDocConfig getValidDocConfig() {
        if (null != this.protocol) {
            ProtocolContent content = this.protocol.protocolContent;
            if (content != null) {
                AndroidDocConfig config = content.docConfig;
                if (config != null) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Logs the customization request, builds a CustomUIConfig from the type and value, runs its
     * validity check and returns its error message.
     */
    public String getCustomErrMsg(int paramType, String paramValue) {
        RecordService.getInstance().recordEvent(2, "customContent", "type", "ui", "paramType", String.valueOf(paramType));
        CustomUIConfig config = UiConfigManager.createCustomUiConfig(paramType, paramValue);
        config.isValid();
        return config.getErrMsg();
    }

    public IDTUIListener getDefaultUiListener() {
        return this.defaultUiListener;
    }

    public void setUiListener(IDTUIListener listener) {
        this.uiListener = listener;
    }

    /**
     * Central lookup used by most getters here. It returns null when either protocol or
     * protocolContent is missing.
     */
    public AndroidClientConfig getClientConfig() {
        AndroidClientConfig config = null;
        if (null != this.protocol) {
            ProtocolContent content = this.protocol.protocolContent;

            if (content != null) {
                config = content.androidClientConfig;

            }
        }

        return config;
    }

    public String getResultCode() {
        return this.resultCode;
    }

    /**
     * Prefers the explicitly set config. Otherwise it uses the protocol's dtOSSConfig and updates
     * bucketName, but does not store that config in ossConfig, so later calls read the protocol
     * again.
     */
    public OSSConfig resolveOssConfig() {
        if (this.ossConfig != null) {
            return this.ossConfig;
        } else {
            OSSConfig config = this.getDtOssConfig();
            if (config != null) {
                this.bucketName = config.BucketName;
            }

            return config;
        }
    }

    /**
     * True if liveness was skipped explicitly or the session is simulated.
     */
    public boolean isSkipFlow() {
        return this.skipLiveness || this.isSimulated();
    }

    public void setLivenessFragmentClass(Class<? extends IDTFragment> cls) {
        this.livenessFragmentClass = cls;
        if (null != this.livenessFragmentClass) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "liveness", "msg", livenessFragmentClass.getName());
        }
    }

    public Class<? extends IDTLoadingFragment> getLoadingFragmentClass() {
        return this.loadingFragmentClass;
    }

    public Class<? extends IDTFragment> getFragmentClass() {
        return this.fragmentClass;
    }

    public void setCustomData(String data) {
        this.customData = data;
    }

    public String getCustomData() {
        return this.customData;
    }

    public boolean isSimulated() {
        return this.simulated;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Non-EKYC sessions write guardToken into extInfo; EKYC sessions write apdidToken. The token
     * is returned even when extInfo is empty or not parsable JSON, and in those cases extInfo is
     * left unchanged.
     */
    public String syncTokenToExtInfo() {
        String token;
        if (!isEkyc()) {
            token = getGuardToken();
            if (!TextUtils.isEmpty(this.extInfo)) {
                try {
                    // The whole string is re-serialized. For example, extInfo {"a":1} gains a
                    // guardToken entry, and any existing guardToken value is overwritten.
                    JSONObject object = JSON.parseObject(this.extInfo);
                    object.put("guardToken", token);
                    this.extInfo = object.toJSONString();
                } catch (Throwable ignored) {
                }
            }
            return token;
        } else {
            token = TokenProvider.getApdidToken(this.certifyId);
            if (!TextUtils.isEmpty(this.extInfo)) {
                try {
                    JSONObject object = JSON.parseObject(this.extInfo);
                    object.put("apdidToken", token);
                    this.extInfo = object.toJSONString();
                } catch (Throwable ignored) {

                }

            }
        }
        return token;
    }

    public Class getActivityClass() {
        return this.activityClass;
    }

    public Class<? extends IDTFragment> getNavigateFragmentClass() {
        return this.navigateFragmentClass;
    }

    public void setTerminated(boolean value) {
        this.terminated = value;
    }

    public int getMaxFrames() {
        return this.maxFrames;
    }

    public IOcrResultCallback getOcrCallback() {
        return this.ocrCallback;
    }

    /**
     * UiConfigManager is reset only when a non-null wish config arrives. Setting null keeps its
     * current state.
     */
    public void setWishConfig(WishConfig wishConfig) {
        if (null != wishConfig) {
            UiConfigManager.reset();
        }
        this.wishConfig = wishConfig;
    }

    public void setOcrEnabled(boolean enabled) {
        this.ocrEnabled = enabled;
    }

    /**
     * Only the explicit ossConfig counts; the protocol's dtOSSConfig is not consulted.
     */
    public boolean isOssAsPossible() {
        return this.ossConfig != null && this.ossConfig.useOSSAsPossible;
    }

    public void setResultCode(String code) {
        this.resultCode = code;
    }

    public VerifySession withExtInfo(String info) {
        this.extInfo = info;
        return this;
    }

    public OSSConfig getDtOssConfig() {
        OSSConfig config = null;
        if (null != this.protocol) {
            ProtocolContent content = this.protocol.protocolContent;
            if (content != null) {
                config = content.dtOSSConfig;
            }
        }
        return config;
    }

    /**
     * Defaults to 30. A positive configured limit is raised to at least 10: 5 gives 10 and 45
     * gives 45, while 0 or a negative value keeps 30.
     */
    public int getCaptureFrameLimit() {
        int limit = 30;
        AndroidClientConfig config = this.getClientConfig();
        if (config != null) {
            Coll coll = config.getColl();
            if (coll != null) {
                int captureFrameLimit = coll.getCaptureFrameLimit();
                if (captureFrameLimit > 0) {
                    limit = Math.max(captureFrameLimit, 10);
                }
            }
        }
        return limit;
    }

    public boolean isEncryptionEnabled() {
        return this.encryptionEnabled;
    }

    /**
     * Returns false when no flow check is set; otherwise it delegates.
     */
    public boolean gotoNextFlow(Context context, String nextStage, String url, Map<String, Object> params) {
        return null != this.flowCheck ? this.flowCheck.gotoNextFlow(context, nextStage, url, params) : false;
    }

    /**
     * Strips a "VerifyError|" prefix, then looks in customParams first and in the bundled
     * dtf_code_config.json asset second.
     */
    public String getErrorReason(String errorCode) {
        String errorMsg;
        if (errorCode.startsWith("VerifyError|")) {
            errorCode = errorCode.replace("VerifyError|", "");
        }

        // Reads through the singleton, which is this same object when reached via getInstance.
        errorMsg = getInstance().getCustomParam(errorCode);
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        } else {
            try {
                // Uses the strong context field. Any throwable while opening or parsing the asset
                // is swallowed, and the customParams result (null or empty) is returned.
                JSONObject object = JSON.parseObject(AssetReader.readString(
                        context.getResources().getAssets().open("dtf_code_config.json")));
                if (object.containsKey(errorCode)) {
                    // The code is appended to the message: key "X1" with text "T" yields "T（X1)".
                    errorMsg = object.getString(errorCode) + "（" + errorCode + ")";
                } else {
                    // Falls back to the platform-suffixed key, such as "X1-Android", still
                    // labelled with the bare code. If neither key exists, a level-4 event is
                    // logged and the result stays as it was.
                    if (object.containsKey(errorCode + "-Android")) {
                        errorMsg = object.getString(errorCode + "-Android") + "（" + errorCode + ")";
                    } else {
                        RecordService.getInstance().recordEvent(4, "errConfigParseError", "msg", errorCode + "'s reason is not exist.");
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return errorMsg;
    }

    public void setNetworkEnv(NetworkEnv env) {
        this.networkEnv = env;
    }


    public VerifySession withApdid(String apdid) {
        this.apdid = apdid;
        return this;
    }

    public boolean isSkipLiveness() {
        return this.skipLiveness;
    }

    public WishConfig getWishConfig() {
        return this.wishConfig;
    }

    /**
     * Only the first non-null context sticks, and it is stored as its application context. Later
     * calls keep that first value.
     */
    public VerifySession withContext(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        return this;
    }

    /**
     * Writes into the config's suitable map, so getSuitableType returns it until a new protocol
     * replaces the config. Does nothing when there is no config.
     */
    public void setSuitableType(String type) {
        AndroidClientConfig config = getClientConfig();
        if (config != null) {
            config.suitable.put("suitableType", type);
        }
    }

    /**
     * Clears the old weak reference before replacing it.
     */
    public void setContext(Context context) {
        if (this.contextRef != null) {
            this.contextRef.clear();
        }
        this.contextRef = new WeakReference<Context>(context);
    }


    public VerifySession withSimulated(boolean enable) {
        this.simulated = enable;
        return this;
    }

    /**
     * Clears per-session callbacks, listeners, custom params, caches and identity, and regenerates
     * apdid. protocol, ossConfig, networkEnv, the strong context, sessionId, resultCode, extInfo
     * and the fragment, navigate and activity classes are left as they were.
     */
    public void reset() {
        this.flowCheck = null;
        this.ocrCallback = null;
        this.resultCallback = null;
        this.uiListener = null;
        this.apdid = DeviceIdProvider.generateId();
        this.extraParams = null;
        this.loadingFragmentClass = null;
        this.livenessFragmentClass = null;
        this.wishConfig = null;
        UiConfigManager.reset();
        this.customParams.clear();
        // The try block means a failure here does not stop the remaining fields from being reset.
        try {
            if (this.contextRef != null) {
                this.contextRef.clear();
            }
        } catch (Throwable e) {
        }
        ClientConfigUtil.ooo0o00o0o00o0();
        this.simulated = false;
        this.terminated = false;
        // Set to empty rather than null, so after reset checkCertifyExpired reports any non-empty
        // id as expired.
        this.certifyId = "";
        this.nearFarState = -1;
        this.ossExpireTime = -1L;
        this.token = null;
    }

    public Class<? extends IDTFragment> getLivenessFragmentClass() {
        return this.livenessFragmentClass;
    }

    /**
     * The solution config's page wins. The client config's page is used only when the solution
     * config has none.
     */
    public NavigatePage getNavigatePage() {
        NavigatePage page = null;
        if (null != this.protocol) {
            ProtocolContent content = this.protocol.protocolContent;
            if (content != null) {
                if (null != content.solutionConfig) {
                    page = content.solutionConfig.navi;
                }

                if (null == page && null != content.androidClientConfig) {
                    page = content.androidClientConfig.getNavi();
                }
            }
        }
        return page;
    }

    /**
     * Scans the SDK action list for an action named "ocr", ignoring case. Returns false when there
     * is no config or no actions.
     */
    public boolean hasOcrAction() {
        AndroidClientConfig config = this.getClientConfig();
        if (config == null) {
            return false;
        }

        ArrayList<SDKAction> sdkActions = config.getSdkActionList();
        if (sdkActions != null && sdkActions.size() > 0) {
            ListIterator<SDKAction> i = sdkActions.listIterator();

            while (i.hasNext()) {
                SDKAction action = i.next();
                if ("ocr".equalsIgnoreCase(action.actionName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setUseCustomOss(boolean use) {
        this.flagOss = use;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * False when there is no client config.
     */
    public boolean isCustomUi() {
        AndroidClientConfig config = this.getClientConfig();
        return config != null ? config.getUi() == 993 : false;
    }

    public boolean isOcrEnabled() {
        return this.ocrEnabled;
    }

    public void setSessionTag(String tag) {
        this.sessionTag = tag;
    }

    public void setActivityClass(Class cl) {
        this.activityClass = cl;
    }

    public NetworkEnv getNetworkEnv() {
        return this.networkEnv;
    }

    public boolean isTerminated() {
        return this.terminated;
    }

    public boolean stopOnError = false;

    public void setStopOnError(boolean value) {
        this.stopOnError = value;
    }

    /**
     * True only when a non-empty id differs, ignoring case, from the current certifyId. Each
     * mismatch is logged with the action, the cost and the error ("NULL" when empty). An empty id
     * is never treated as expired.
     */
    public boolean checkCertifyExpired(String certifyId, String msgCode, long time, String error) {
        if (!TextUtils.isEmpty(certifyId) && !certifyId.equalsIgnoreCase(getCertifyId())) {
            RecordService.getInstance().recordEvent(4, "expiredCertification", "certifyId", certifyId, "actionName", msgCode, "cost", String.valueOf(time), "errMsg",
                    TextUtils.isEmpty(error) ? "NULL" : error);
            return true;
        } else {
            return false;
        }
    }

    public JSONObject getExtraParams() {
        return this.extraParams;
    }

    public VerifySession withOcrCallback(IOcrResultCallback callback) {
        this.ocrCallback = callback;
        return this;
    }

    /**
     * Creates the object on first use, then merges into it. Keys from ext overwrite existing ones.
     */
    public void addExtraParams(JSONObject ext) {
        if (null == this.extraParams) {
            this.extraParams = new JSONObject();
        }

        this.extraParams.putAll(ext);
    }

    /**
     * Zero or negative values are ignored.
     */
    public void setMinFrames(int minFrames) {
        if (minFrames > 0) {
            this.minFrames = minFrames;
        }
    }

    public String getToken() {
        return this.token;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getSessionTag() {
        return this.sessionTag;
    }

    public void setMaxFrames(int maxFrames) {
        if (maxFrames > 0) {
            this.maxFrames = maxFrames;
        }
    }

    public OSSConfig getOssConfig() {
        return this.ossConfig;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public VerifySession withResultCallback(IVerifyResultCallBack callback) {
        this.resultCallback = callback;
        return this;
    }

    public VerifySession withFlowCheck(IFlowCheck check) {
        this.flowCheck = check;
        return this;
    }

    /**
     * Null keys are ignored; null values are stored.
     */
    public void putCustomParam(String key, String value) {
        if (key != null) {
            this.customParams.put(key, value);
        }
    }

    /**
     * Logs the name of the custom loading fragment when it is non-null.
     */
    public VerifySession withLoadingFragmentClass(Class<? extends IDTLoadingFragment> cls) {
        this.loadingFragmentClass = cls;
        if (null != this.loadingFragmentClass) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "guide", "msg", loadingFragmentClass.getName());
        }
        return this;
    }

    /**
     * Detection stays on unless the config has an "enable" key explicitly set to false. Having no
     * config also means detection is on.
     */
    public void syncSimpleFlags() {
        AndroidClientConfig config = getClientConfig();
        if (null == config) {
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }
        JSONObject flag = config.getSimpleFlags();
        if (flag != null && flag.containsKey("enable") && !flag.getBooleanValue("enable")) {
            SgomInfoManager.setSimpleFlagsDetect(false);
        } else {
            SgomInfoManager.setSimpleFlagsDetect(true);
        }
    }

    public boolean checkCertifyExpiredDefault(String certifyId, String msgCode, long time) {
        return this.checkCertifyExpired(certifyId, msgCode, time, null);
    }

    /**
     * Fills the strong context from ContextProvider when it is missing. The first time this runs
     * without a context, Z1045 is sent through sendError, even if the provider did supply a
     * context. initialized keeps that from happening again.
     */
    public Context ensureContext() {
        if (this.context == null) {
            withContext(ContextProvider.getInstance().getContext());
            if (!initialized.getAndSet(true)) {
                sendError("Z1045", null);
            }
        }
        return context;
    }

    public boolean isNfcDoc() {
        if (null != this.protocol) {
            ProtocolContent content = this.protocol.protocolContent;

            if (content != null) {
                AndroidDocConfig config = content.docConfig;
                // Matches only the exact opType "NFC".
                if (config != null && config.getColl() != null && "NFC".equals(protocol.protocolContent.docConfig.getColl().opType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Regenerated lazily if withApdid stored null.
     */
    public String getApdid() {
        if (this.apdid == null) {
            this.apdid = DeviceIdProvider.generateId();
        }
        return this.apdid;
    }
}
