/*
 * A shared client. validate takes an optional ValidateCallback out of the params, copies the plain
 * values into a JSON body, and POSTs it on TaskRunner's single background thread to the session's
 * NetworkEnv url. A raw APICallback gets the response text, or Z1001 on any failure. The
 * ValidateCallback gets either onServerError or the parsed answer, routed by dispatch according to
 * the result field. The NetworkEnv is read when validate is called, not when the request runs.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.model.NetworkEnv;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Asks the verification server, at the session's NetworkEnv, to validate a run.
 */
public class VerifyApi {

    // The answer's fields, written by the server and read here.
    public static final String RESULT = "result";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_NEXT_VERIFY = "nextVerify";
    public static final String RESULT_VALIDATE_FAIL = "validateFail";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String DETAIL = "detail";
    public static final String NEXT_VERIFY_TYPE = "nextVerifyType";
    public static final String TEMPLATE_CODE = "templateCode";
    /**
     * No answer, an HTTP error or no NetworkEnv; dtf_code_config.json explains it.
     */
    public static final String NETWORK_ERROR = "Z1001";

    public static VerifyApi instance;

    public static synchronized VerifyApi getInstance() {
        if (instance == null) {
            instance = new VerifyApi();
        }
        return instance;
    }

    public void validate(Map<String, Object> params, final APICallback callback) {
        Object given = params.get("zimValidateCallback");
        // A value of any other type under this key is ignored, and no ValidateCallback is called.
        final ValidateCallback validateCallback = given instanceof ValidateCallback ? (ValidateCallback) given : null;
        // Only plain values go to the server; callbacks and other objects stay here.
        final JSONObject request = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // For example, certifyId "cid" plus an APICallback under "callback" sends only
            // certifyId; maps and lists are dropped as well.
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                request.put(entry.getKey(), value);
            }
        }
        // Captured now, so a setNetworkEnv call made after validate does not change a request that
        // is already queued.
        final NetworkEnv env = VerifySession.getInstance().getNetworkEnv();
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                String body;
                JSONObject answer;
                // Parsing happens inside the try, so a body that fastjson cannot parse is reported
                // the same way as a network failure.
                try {
                    body = post(env, request.toJSONString());
                    answer = JSON.parseObject(body);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(NETWORK_ERROR, e.toString());
                    }
                    if (validateCallback != null) {
                        validateCallback.onServerError(NETWORK_ERROR, e.toString());
                    }
                    return;
                }
                // The raw callback receives the text before the ValidateCallback hears anything;
                // both run on the worker thread.
                if (callback != null) {
                    callback.onSuccess(body);
                }
                if (validateCallback != null) {
                    dispatch(answer, validateCallback);
                }
            }
        });
    }

    public void dispatch(JSONObject answer, ValidateCallback callback) {
        // Any result other than success or nextVerify, including a missing one, is treated as a
        // validation failure; code, message and detail are passed on as given, or null when
        // absent.
        String result = answer.getString(RESULT);
        if (RESULT_SUCCESS.equals(result)) {
            callback.onSuccess();
        } else if (RESULT_NEXT_VERIFY.equals(result)) {
            // The type arrives as text and is parsed, for example "1" with templateCode
            // RETRY_UPLOAD, as in the tests.
            callback.onNextVerify(Integer.parseInt(answer.getString(NEXT_VERIFY_TYPE)), answer.getString(TEMPLATE_CODE));
        } else {
            callback.onValidateFail(answer.getString(CODE), answer.getString(MESSAGE), answer.getString(DETAIL));
        }
    }

    public String post(NetworkEnv env, String json) throws IOException {
        // A missing env or url fails like any I/O error, so it ends as Z1001.
        if (env == null || env.url == null) {
            throw new IOException("no NetworkEnv");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(env.url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        // A non-2xx status becomes an IOException and its body is never read. For example, a 500
        // reaches the callers as Z1001 with "java.io.IOException: HTTP 500".
        if (status / 100 != 2) {
            throw new IOException("HTTP " + status);
        }
        // readString closes the response stream.
        return AssetReader.readString(connection.getInputStream());
    }
}
