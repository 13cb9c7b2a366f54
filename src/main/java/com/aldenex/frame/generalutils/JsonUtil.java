package com.aldenex.frame.generalutils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Json 取值工具（fastjson）
 */
public class JsonUtil {

    /**
     * 取 json 对象中 key 对应的值；嵌套的对象/数组以 json 文本返回。
     * json 无效、key 不存在或值为 null 时返回 def。
     */
    public static String getString(String json, String key, String def) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return def;
            }
            String value = object.getString(key);
            return value == null ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}
