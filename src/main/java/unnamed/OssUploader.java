/*
 * A shared uploader used in a fixed order: callers clear the pending list, add OssFile entries,
 * then call upload. upload PUTs each file in turn to endpoint/bucket/fileID/fileName, using the
 * OSS config the session resolves. It reports each file to an UploadListener and then calls
 * onFinish once with the totals; the listener can end the loop early. Because files is a single
 * list on a singleton, clearFiles must run before a new run's files are added, or entries left
 * from an earlier run are sent again.
 */
package unnamed;

import com.dtf.face.config.OSSConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts the added files to OSS object storage, in order, on the caller's thread.
 */
public class OssUploader {

    public static class OssFile {
        /**
         * The material's index; VerifyTask.mapErrorCode turns it into an error code.
         */
        public int idx;
        public String fileID;
        public String fileName;
        public byte[] data;

        public OssFile(int idx, String fileID, String fileName, byte[] data) {
            this.idx = idx;
            this.fileID = fileID;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public interface UploadListener {
        void onUploadError(String[] msgs);

        void onFinish(int totalCount, int successCount, String errorMsg, String[] msgs);

        /**
         * Returning true stops the files that are left.
         */
        boolean onFileError(int idx, String fileID, String fileName, String errorMsg);

        /**
         * Returning true stops the files that are left.
         */
        boolean onFileUploaded(int fileIndex, String fileID, String fileName);
    }

    /**
     * Captures the text of the first <Code> element in an OSS XML error body; the non-greedy match
     * stops at the first closing tag.
     */
    public static final Pattern ERROR_CODE = Pattern.compile("<Code>(.*?)</Code>");

    public static OssUploader instance;

    public List<OssFile> files = new ArrayList<>();

    public static synchronized OssUploader getInstance() {
        if (instance == null) {
            instance = new OssUploader();
        }
        return instance;
    }

    public void clearFiles() {
        files.clear();
    }

    public void addFile(OssFile file) {
        files.add(file);
    }

    public void upload(UploadListener listener) {
        // Iterates over a copy, so adding or clearing files from inside a listener callback does
        // not disturb the loop.
        List<OssFile> batch = new ArrayList<>(files);
        OSSConfig config = VerifySession.getInstance().resolveOssConfig();
        // With no config nothing is sent: onUploadError runs, then onFinish with zero successes,
        // the same text and a null msgs array.
        if (config == null) {
            listener.onUploadError(new String[]{"errMsg", "no OSS config"});
            listener.onFinish(batch.size(), 0, "no OSS config", null);
            return;
        }
        int succeeded = 0;
        // Only the last failure's text reaches onFinish; earlier failures are visible only through
        // onFileError.
        String lastError = null;
        for (OssFile file : batch) {
            String error = put(config, file);
            if (error == null) {
                succeeded++;
                if (listener.onFileUploaded(file.idx, file.fileID, file.fileName)) {
                    break;
                }
            } else {
                lastError = error;
                if (listener.onFileError(file.idx, file.fileID, file.fileName, error)) {
                    break;
                }
            }
        }
        // total counts every file in the batch, including files skipped after an early stop. For
        // example, three files with a stop on the first failure give total 3 and success 0.
        listener.onFinish(batch.size(), succeeded, lastError,
                new String[]{"total", String.valueOf(batch.size()), "success", String.valueOf(succeeded)});
    }

    /**
     * Returns null when OSS kept the file, else the OSS error code or the failure's message.
     */
    public String put(OSSConfig config, OssFile file) {
        try {
            // For example, bucket "bucket", fileID "cid" and fileName "face.jpg" give the path
            // /bucket/cid/face.jpg after the endpoint.
            URL url = new URL(config.OssEndPoint + "/" + config.BucketName + "/" + file.fileID + "/" + file.fileName);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "OSS " + config.AccessKeyId);
            // The token header is added only when the config carries a token.
            if (config.SecurityToken != null) {
                connection.setRequestProperty("x-oss-security-token", config.SecurityToken);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(file.data);
            }
            // Reading the status sends the body written above and waits for the reply.
            int status = connection.getResponseCode();
            // Any 2xx counts as kept: 200 / 100 is 2, while 403 / 100 is 4.
            if (status / 100 == 2) {
                return null;
            }
            // The error stream can be null when there is no body; an empty string then matches
            // nothing, so the result is "HTTP " plus the status.
            InputStream body = connection.getErrorStream();
            Matcher code = ERROR_CODE.matcher(body == null ? "" : AssetReader.readString(body));
            // For example, a 403 whose body has no <Code> element returns "HTTP 403".
            return code.find() ? code.group(1) : "HTTP " + status;
        } catch (IOException e) {
            // toString, as some failures carry no message.
            return e.toString();
        }
    }
}
