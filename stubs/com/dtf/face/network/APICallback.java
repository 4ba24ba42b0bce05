// Stand-in for the face SDK's network callback, which the calling app hands in.
package com.dtf.face.network;

public interface APICallback {
    void onSuccess(String response);

    void onError(String errorCode, String errorMsg);
}
