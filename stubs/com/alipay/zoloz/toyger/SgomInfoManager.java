// Stand-in for the liveness library's info manager: keeps the simple-flags switch.
package com.alipay.zoloz.toyger;

public class SgomInfoManager {
    public static boolean simpleFlagsDetect = true;

    public static void setSimpleFlagsDetect(boolean detect) {
        simpleFlagsDetect = detect;
    }
}
