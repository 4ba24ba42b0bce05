// Stand-in for the face SDK's result callback, which the calling app hands in.
package com.dtf.face.verify;

public interface IVerifyResultCallBack {
    void sendResAndExit(String code, String msg);
}
