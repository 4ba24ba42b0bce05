// Stand-in for the face SDK's flow check, which the calling app hands in.
package com.dtf.face.verify;

import android.content.Context;

import java.util.Map;

public interface IFlowCheck {
    boolean gotoNextFlow(Context context, String nextStage, String url, Map<String, Object> params);
}
