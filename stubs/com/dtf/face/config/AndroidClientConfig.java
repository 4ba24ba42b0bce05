// Stand-in for the face SDK's Android client config.
package com.dtf.face.config;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AndroidClientConfig {
    public String token;
    public Map<String, String> suitable = new HashMap<>();
    public Upload upload;
    public SceneEnv sceneEnv;
    public JSONObject algorithm;
    public Coll coll;
    public NavigatePage navi;
    public ArrayList<SDKAction> sdkActionList;
    public int ui;
    public JSONObject simpleFlags;

    public Upload getUpload() {
        return upload;
    }

    public SceneEnv getSceneEnv() {
        return sceneEnv;
    }

    public JSONObject getAlgorithm() {
        return algorithm;
    }

    public Coll getColl() {
        return coll;
    }

    public NavigatePage getNavi() {
        return navi;
    }

    public ArrayList<SDKAction> getSdkActionList() {
        return sdkActionList;
    }

    public int getUi() {
        return ui;
    }

    public JSONObject getSimpleFlags() {
        return simpleFlags;
    }
}
