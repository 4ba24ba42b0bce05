// Stand-in for the face SDK's OSS object storage config.
package com.dtf.face.config;

public class OSSConfig {
    public String BucketName;
    public boolean useOSSAsPossible;
    public String chameleonFileNamePrefix;
    public String OssEndPoint;
    public String AccessKeyId;
    public String SecurityToken;
}
