// Stand-in for the liveness library's frame info: keeps the cached protocol token.
package com.alipay.zoloz.toyger.blob;

public class FaceDataFrameInfo {
    public static String info_cache;
}
