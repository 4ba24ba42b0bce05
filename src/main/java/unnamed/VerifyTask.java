/*
 * Runs a verification request and optionally uploads its files first. Listeners registered on the
 * task are reached through `dispatcher`. `setParams` places `dispatcher` into the params map, so
 * `VerifyApi` results fan out to every listener. `uploadContent` either uploads the files through
 * the shared `OssUploader` singleton and then calls `verify`, or calls `verify` directly when
 * there are no files. `setParams` must come before `uploadContent` or `verify`; otherwise `verify`
 * reports `Z1027`. A static, status-ordered list holds tasks registered with `addTask`.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.dtf.face.config.OSSConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class VerifyTask {

    /**
     * Shared by all tasks. Because it is a `CopyOnWriteArrayList`, readers can iterate while
     * `addTask` or `clearTasks` change it, and each iteration sees a snapshot.
     */
    public static volatile List<VerifyTask> tasks = new CopyOnWriteArrayList<>();

    /**
     * Adds upload-stage hooks to `ValidateCallback` with empty defaults, so a listener overrides
     * only what it needs.
     */
    public abstract static class SimpleCallback implements ValidateCallback {
        /**
         * 素材上传成功
         */
        public void onContentUploadSuccess() {

        }

        /**
         * 素材上传失败
         */
        public boolean onContentUploadFailed(VerifyTask verifyTask, List<Pair<Integer, String>> failItemList) {
            // False is the default answer, and with it `uploadOssContent` goes on to `verify`
            // despite failed files.
            return false;
        }

        /**
         * 附加素材上传成功
         */
        public void onExtraContentUploadSuccess() {

        }

        /**
         * 附加素材上传失败
         */
        public boolean onExtraContentUploadFailed() {
            return false;
        }
    }

    /**
     * Used as the sort key in `addTask`, where tasks with a higher status come first.
     */
    public int status = -1;//默认
    /**
     * Listeners are called in insertion order, and a listener added during a dispatch is not seen
     * by that dispatch's loop.
     */
    public List<ValidateCallback> listeners = new CopyOnWriteArrayList<>();
    public Map<String, Object> params;
    public OssContent ossContent;
    public Runnable preTask;

    /**
     * This callback is stored in params under `zimValidateCallback` and forwards each event to
     * every listener. Upload-stage events go only to listeners that extend `SimpleCallback`; plain
     * `ValidateCallback` listeners skip them.
     */
    public SimpleCallback dispatcher = new SimpleCallback() {

        @Override
        public void onSuccess() {
            for (ValidateCallback callback : listeners) {
                callback.onSuccess();
            }
        }

        @Override
        public void onContentUploadSuccess() {
            for (ValidateCallback callback : listeners) {
                if (callback instanceof SimpleCallback) {
                    ((SimpleCallback) callback).onContentUploadSuccess();
                }
            }
        }

        @Override
        public boolean onContentUploadFailed(VerifyTask verifyTask, List<Pair<Integer, String>> failItemList) {
            // The last `SimpleCallback` listener decides the result, since each answer overwrites
            // the one before. For example, if A returns true and then B returns false, the result
            // is false. The listener receives `VerifyTask.this`, not the `verifyTask` argument.
            boolean result = false;
            for (ValidateCallback callback : listeners) {
                if (callback instanceof SimpleCallback) {
                    result = ((SimpleCallback) callback).onContentUploadFailed(VerifyTask.this, failItemList);
                }
            }
            return result;
        }

        @Override
        public void onExtraContentUploadSuccess() {
            for (ValidateCallback callback : listeners) {
                if (callback instanceof SimpleCallback) {
                    ((SimpleCallback) callback).onExtraContentUploadSuccess();
                }
            }
        }

        @Override
        public boolean onExtraContentUploadFailed() {
            // Same last-listener-wins rule as `onContentUploadFailed`.
            boolean result = false;
            for (ValidateCallback callback : listeners) {
                if (callback instanceof SimpleCallback) {
                    result = ((SimpleCallback) callback).onExtraContentUploadFailed();
                }
            }
            return result;
        }

        @Override
        public void onError(String errorCode, String msg) {
            for (ValidateCallback callback : listeners) {
                callback.onError(errorCode, msg);
            }
        }

        @Override
        public void onNextVerify(int nextVerifyType, String templateCode) {
            for (ValidateCallback callback : listeners) {
                callback.onNextVerify(nextVerifyType, templateCode);
            }
        }

        @Override
        public void onServerError(String errorCode, String msg) {
            for (ValidateCallback callback : listeners) {
                callback.onServerError(errorCode, msg);
            }
        }

        @Override
        public void onValidateFail(String code, String msg, String detailInfo) {
            for (ValidateCallback callback : listeners) {
                callback.onValidateFail(code, msg, detailInfo);
            }
        }
    };

    public VerifyTask(){

    }

    public VerifyTask setPreTask(Runnable preTask) {
        this.preTask = preTask;
        return this;
    }

    public VerifyTask addListener(ValidateCallback listener){
        this.listeners.add(listener);
        return this;
    }

    public VerifyTask setOssContent(OssContent ossContent) {
        this.ossContent = ossContent;
        return this;
    }

    /**
     * The map must be non-null and writable, because `dispatcher` is put into it outside the
     * `try`. A caller-supplied `zimValidateCallback` is removed and kept as a listener. If that
     * value is not a `ValidateCallback`, the cast fails after the removal, the error is recorded,
     * and the value is dropped.
     */
    public VerifyTask setParams(Map<String, Object> params){
        this.params = params;
        try {
            if (params.containsKey("zimValidateCallback")){
                addListener((ValidateCallback) this.params.remove("zimValidateCallback"));
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        // Whatever reads this key from params now reaches `dispatcher`, and through it every
        // listener.
        params.put("zimValidateCallback", dispatcher);
        return this;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A null task is ignored. After each add the list is re-sorted by status, highest first; for
     * example, statuses 0 then 2 end up ordered 2, 0.
     */
    public static void addTask(VerifyTask verifyTask){
        if(null == verifyTask){
            return;
        }
        tasks.add(verifyTask);
        if(tasks.size()>1){
            Collections.sort(tasks, new Comparator<VerifyTask>() {
                @Override
                public int compare(VerifyTask t0, VerifyTask t1) {
                    return t1.getStatus() - t0.getStatus();
                }
            });
        }
    }

    /**
     * Records how many tasks were still queued before emptying the list.
     */
    public static void clearTasks(){
        if(tasks.size() > 0){
            RecordService.getInstance().recordEvent(2, "VerifyTask", "leftTask", String.valueOf(tasks.size()));
        }
        tasks.clear();
    }


    /**
     * The uploader is a singleton, so its file list is cleared first to keep files from an earlier
     * upload out of this one. Main files are always queued, and extra files only when
     * `isUploadExtraWithContent` is set. The listener's `onFinish` then either calls `verify` or
     * reports an error.
     */
    public final void uploadOssContent() {
        if (ossContent == null) {
            RecordService.getInstance().recordEvent(2, "VerifyTask", "errMsg", "uploadOSSContentNull");
            return;
        }
        //清空OSS文件上传列表
        OssUploader.getInstance().clearFiles();
        //添加OSS文件
        if (ossContent.getFiles() != null && ossContent.getFiles().size() > 0) {
            for (OssUploader.OssFile ossFile : ossContent.getFiles()) {
                OssUploader.getInstance().addFile(ossFile);
            }
        }
        if(ossContent.isUploadExtraWithContent()) {
            if (ossContent.getExtraFiles() != null && ossContent.getExtraFiles().size() > 0) {
                for (OssUploader.OssFile ossFile : ossContent.getExtraFiles()) {
                    OssUploader.getInstance().addFile(ossFile);
                }
            }
        }
        //添加上传素材监听
        OssUploader.getInstance().upload(new OssUploader.UploadListener() {

            // Holds the code of the most recent failed file, starting at `Z6004`.
            public String errorCode = "Z6004";
            public List<Pair<Integer, String>> failItemList = new ArrayList<>();
            // Collects every distinct code seen, so the retry check below can look for `Z6004`
            // among all failures.
            public Set<String> errorCodeSet = new HashSet<String>();
            @Override
            public void onUploadError(String[] msgs) {
                if (msgs != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesError", msgs);
                }
            }

            @Override
            public void onFinish(int totalCount, int successCount, String errorMsg, String[] msgs) {
                if (msgs != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesForValidate", msgs);
                }
                // An empty message keeps the one already stored in the session instead of erasing
                // it.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = VerifySession.getInstance().getUploadMessage();
                }
                VerifySession.getInstance().setUploadMessage(errorMsg);
                // When every file succeeded, the retry flag is cleared on both the content status
                // and params.
                if (totalCount == successCount) {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileSuccess", "count", "" + successCount);
                    dispatcher.onContentUploadSuccess();
                    VerifyTask.this.ossContent.getUploadStatus().setNeedRetry(false);
                    if (params != null) {
                        params.put("ossErrorRetry", false);
                    }
                } else {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileFailed", "count", "" + successCount, "code", errorCodeSet.toString());
                    // A true answer from the listeners reports errorCode and stops here, so
                    // verification never starts. A false answer falls through to verify even
                    // though some files failed.
                    if(dispatcher.onContentUploadFailed(VerifyTask.this, failItemList)){
                        dispatcher.onError(errorCode, null);
                        return;
                    }else if(errorCodeSet.contains("Z6004")){
                        VerifyTask.this.ossContent.getUploadStatus().setNeedRetry(true);
                        if (params != null) {
                            params.put("ossErrorRetry", true);
                        }
                    }
                }
                // Reached on full success or on a failure that the listeners did not take over.
                verify();
            }

            @Override
            public boolean onFileError(int idx, String fileID, String fileName, String errorMsg) {
                errorCode = mapErrorCode(idx);
                failItemList.add(new Pair<Integer, String>(idx, "/" + fileID + "/" + fileName));
                OSSConfig ossConfig = VerifySession.getInstance().getOssConfig();
                // A file name that starts with the configured prefix gets `Z6005` whatever its
                // index.
                if (fileName != null && ossConfig != null && !TextUtils.isEmpty(ossConfig.chameleonFileNamePrefix)
                        && fileName.startsWith(ossConfig.chameleonFileNamePrefix)) {
                    errorCode = "Z6005";
                    errorCodeSet.add("Z6005");
                } else {
                    errorCodeSet.add(errorCode);
                }
                RecordService.getInstance().recordEvent(4, "ossUploadFileError", "idx", "" + idx, "fileName", fileName, "errMsg", errorMsg, "errCode", errorCode);
                // The comparison ignores case. This one message reports `Z6003` at once and is the
                // only path here that returns true.
                if ("InvalidAccessKeyId".equalsIgnoreCase(errorMsg)) {
                    dispatcher.onError("Z6003", errorMsg);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFileUploaded(int fileIndex, String fileID, String fileName) {
                return false;
            }

        });
    }

    /**
     * Uploads only the extra files and reports the outcome to listeners, without calling `verify`.
     * It clears and refills the same singleton list as `uploadOssContent`, so the two must not run
     * at the same time.
     */
    public void uploadExtraContent() {
        if (ossContent == null) {
            return;
        }
        //清空OSS文件上传列表
        OssUploader.getInstance().clearFiles();
        //添加OSS文件
        if (ossContent.getExtraFiles() != null && ossContent.getExtraFiles().size() > 0) {
            for (OssUploader.OssFile ossFile : ossContent.getExtraFiles()) {
                OssUploader.getInstance().addFile(ossFile);
            }
        }
        //添加上传素材监听
        OssUploader.getInstance().upload(new OssUploader.UploadListener() {

            public String errorCode = "Z6004";

            @Override
            public void onUploadError(String[] msgs) {
                if (msgs != null) {
                    RecordService.getInstance().recordEvent(2, "uploadFilesError", msgs);
                }
            }

            @Override
            public void onFinish(int totalCount, int successCount, String errorMsg, String[] msgs) {
                // Only success or failure is reported. `errorCode` reaches the log, but no
                // listener receives it.
                if (totalCount == successCount) {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileSuccess", "count", "" + successCount);
                    dispatcher.onExtraContentUploadSuccess();
                } else {
                    RecordService.getInstance().recordEvent(2, "ossUploadFileFailed", "count", "" + successCount, "code", errorCode);
                    // The listeners' answer is ignored, and nothing further happens either way.
                    dispatcher.onExtraContentUploadFailed();
                }
            }

            @Override
            public boolean onFileError(int idx, String fileID, String fileName, String errorMsg) {
                errorCode = mapErrorCode(idx);
                RecordService.getInstance().recordEvent(4, "ossUploadFileError", "idx", "" + idx, "fileName", fileName, "errMsg", errorMsg, "errCode", errorCode);
                return false;
            }

            @Override
            public boolean onFileUploaded(int fileIndex, String fileID, String fileName) {
                return false;
            }

        });
    }

    /**
     * Maps a failed file's index to an error code. Indices 0, 1, 2, 5 and 6 have their own codes,
     * and any other index, such as 3, falls back to `Z1012`.
     */
    public final String mapErrorCode(int idx){
        String errorCode;
        if (idx == 0) {
            errorCode = "Z6004";
        } else if (idx == 2) {
            errorCode = "Z5113";
        } else if (idx == 1) {
            errorCode = "Z5112";
        } else if (idx == 5) {
            errorCode = "Z5114";
        } else if (idx == 6) {
            errorCode = "Z5116";
        } else {
            errorCode = "Z1012";
        }
        return errorCode;
    }

    /**
     * The entry point. With at least one file, the upload runs on a background thread through
     * `TaskRunner` and `verify` follows from its finish callback. Otherwise `verify` runs directly
     * on the calling thread.
     */
    public void uploadContent(){
        if(null != ossContent && null != ossContent.getFiles() && ossContent.getFiles().size() > 0){
            TaskRunner.runInBackground(new Runnable() {
                @Override
                public void run() {
                    uploadOssContent();
                }
            });
        }else {
            verify();
        }
    }

    /**
     * `preTask` runs synchronously before each validate call, every time `verify` is reached. The
     * `APICallback` comes from params under `callback`; if that key is absent, null is passed on.
     */
    public final void verify() {
        if(null == params){
            RecordService.getInstance().recordEvent(2, "VerifyTask", "msg", "verifyNull");
            dispatcher.onError("Z1027", null);
            return;
        }

        if (preTask != null) {
            preTask.run();
        }
        VerifyApi.getInstance().validate(this.params, (APICallback) this.params.get("callback"));
    }
}
