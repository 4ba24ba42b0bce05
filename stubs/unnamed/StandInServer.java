// Stand-in for OSS object storage and the verification server, which can't be had here: one small
// HTTP server on 127.0.0.1 at a free port, started by the tests and the example.
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    public final HttpServer server;
    /**
     * The only access key that OSS takes.
     */
    public final String accessKeyId;
    /**
     * What OSS keeps, by path: /bucket/fileID/fileName.
     */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public StandInServer(String accessKeyId) throws IOException {
        this.accessKeyId = accessKeyId;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/validate", this::validate);
        server.createContext("/", this::put);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String validateUrl() {
        return url() + "/validate";
    }

    public void stop() {
        server.stop(0);
    }

    public void put(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // OSS expects an Authorization header made of "OSS", the key, a colon and a signature, and
        // checks that signature. This stub accepts only the exact text "OSS " followed by the key,
        // so nothing past the key is checked.
        if (!("OSS " + accessKeyId).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            answer(exchange, 403, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>InvalidAccessKeyId</Code>"
                    + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message></Error>");
            return;
        }
        objects.put(exchange.getRequestURI().getPath(), body);
        // OSS answers a successful put with an ETag header; this stub sends only status 200 with
        // an empty body.
        answer(exchange, 200, "");
    }

    public void validate(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(AssetReader.readString(exchange.getRequestBody()));
        String certifyId = request.getString("certifyId");
        JSONObject answer = new JSONObject();
        if (certifyId != null && objects.keySet().stream().anyMatch(path -> path.contains("/" + certifyId + "/"))) {
            answer.put(VerifyApi.RESULT, VerifyApi.RESULT_SUCCESS);
        } else if (request.getBooleanValue("ossErrorRetry")) {
            answer.put(VerifyApi.RESULT, VerifyApi.RESULT_NEXT_VERIFY);
            answer.put(VerifyApi.NEXT_VERIFY_TYPE, 1);
            answer.put(VerifyApi.TEMPLATE_CODE, "RETRY_UPLOAD");
        } else {
            answer.put(VerifyApi.RESULT, VerifyApi.RESULT_VALIDATE_FAIL);
            answer.put(VerifyApi.CODE, "NO_MATERIAL");
            answer.put(VerifyApi.MESSAGE, "no material kept for " + certifyId);
            answer.put(VerifyApi.DETAIL, objects.size() + " objects kept");
        }
        answer(exchange, 200, answer.toJSONString());
    }

    public static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
