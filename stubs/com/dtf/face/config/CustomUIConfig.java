// Stand-in for the face SDK's custom UI config: valid when its value is a JSON object.
package com.dtf.face.config;

import com.alibaba.fastjson.JSON;

public class CustomUIConfig {
    public int paramType;
    public String paramValue;
    public String errMsg;

    public CustomUIConfig(int paramType, String paramValue) {
        this.paramType = paramType;
        this.paramValue = paramValue;
    }

    public boolean isValid() {
        try {
            JSON.parseObject(paramValue);
            errMsg = null;
            return true;
        } catch (Throwable e) {
            errMsg = "custom UI config is not a JSON object: " + e.getMessage();
            return false;
        }
    }

    public String getErrMsg() {
        return errMsg;
    }
}
