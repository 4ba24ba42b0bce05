// Stand-in for the fastjson library: parses by handing on to org.json, which Android serves.
package com.alibaba.fastjson;

import java.util.Iterator;

public class JSON {

    public static JSONObject parseObject(String text) {
        try {
            return (JSONObject) fromOrgJson(new org.json.JSONObject(text));
        } catch (org.json.JSONException e) {
            // Text that does not parse throws IllegalArgumentException in this stub, while
            // fastjson throws its own JSONException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    // Nested objects and arrays come back as JSONObject and JSONArray, JSON null as null.
    static Object fromOrgJson(Object value) {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject object = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, fromOrgJson(source.opt(key)));
            }
            return object;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray array = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                array.add(fromOrgJson(source.opt(i)));
            }
            return array;
        }
        return value == org.json.JSONObject.NULL ? null : value;
    }
}
