// Stand-in for the face SDK's collection settings.
package com.dtf.face.config;

public class Coll {
    public int captureFrameLimit;
    public String opType;

    public int getCaptureFrameLimit() {
        return captureFrameLimit;
    }
}
