// Stand-in for the face SDK's client config helper; it has nothing to clear here.
package com.dtf.face.utils;

public class ClientConfigUtil {
    public static void ooo0o00o0o00o0() {
    }
}
