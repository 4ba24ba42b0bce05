// Stand-in for the fastjson library's JSON object: a map that prints through org.json.
package com.alibaba.fastjson;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public JSONArray getJSONArray(String key) {
        return (JSONArray) get(key);
    }

    /**
     * Here only the text "true", in any case, gives true; fastjson also takes the number 1 as
     * true.
     */
    public boolean getBooleanValue(String key) {
        Object value = get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public String toJSONString() {
        // org.json wraps nested maps and lists itself.
        return new org.json.JSONObject(this).toString();
    }
}
