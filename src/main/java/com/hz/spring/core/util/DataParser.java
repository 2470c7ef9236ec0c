package com.hz.spring.core.util;

import com.google.gson.Gson;
import com.hz.spring.core.net.IResponseData;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把返回的JSON填入给定的对象，键名即字段名（含父类字段和泛型列表）
 */
public class DataParser {

    private static final Gson gson = new Gson();

    public static void parseJSONObject(JSONObject json, IResponseData target) throws Exception {
        Object parsed = gson.fromJson(json.toString(), target.getClass());
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) continue;
                field.setAccessible(true);
                field.set(target, field.get(parsed));
            }
        }
    }
}
