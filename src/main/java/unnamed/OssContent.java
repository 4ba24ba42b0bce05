/*
 * Holds the material lists of one run and a mutable status object that records whether the upload
 * should be retried.
 */
package unnamed;

import java.util.List;

/**
 * The materials of one run: files go with the main upload, extraFiles by themselves unless
 * uploadExtraWithContent is set.
 */
public class OssContent {

    public static class UploadStatus {
        /**
         * Starts false and is changed only through setNeedRetry or direct assignment.
         */
        public boolean needRetry;

        public void setNeedRetry(boolean needRetry) {
            this.needRetry = needRetry;
        }
    }

    public List<OssUploader.OssFile> files;
    public List<OssUploader.OssFile> extraFiles;
    public boolean uploadExtraWithContent;
    /**
     * Created together with the content, so getUploadStatus returns null only if this field is
     * reassigned.
     */
    public UploadStatus uploadStatus = new UploadStatus();

    public List<OssUploader.OssFile> getFiles() {
        return files;
    }

    public List<OssUploader.OssFile> getExtraFiles() {
        return extraFiles;
    }

    public boolean isUploadExtraWithContent() {
        return uploadExtraWithContent;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }
}
