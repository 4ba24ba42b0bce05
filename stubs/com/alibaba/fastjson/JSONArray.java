// Stand-in for the fastjson library's JSON array: a plain list.
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
}
