package com.hz.spring.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区选择。地区数据在assets/pca.json（省 → 市 → 区的名称，按文件中的顺序），只读入一次。
 */
public class CitySelectUtil {

    private static Map<String, Map<String, List<String>>> provinces;
    private Context context;

    public CitySelectUtil(Context context) {
        this.context = context;
        if (provinces == null) {
            provinces = load(context);
        }
    }

    private static Map<String, Map<String, List<String>>> load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("pca.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
            }.getType());
        } catch (IOException e) {
            CommonUtil.writeExceptionToLog(e.toString());
            return new LinkedHashMap<>();
        }
    }

    /**
     * 依次选省、市、区，选完后回调（需要Activity的Context）
     */
    public void showPickerView(final Callback callback) {
        final String[] names = provinces.keySet().toArray(new String[0]);
        choose("选择省份", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCity(names[which], callback);
            }
        });
    }

    private void showCity(final String province, final Callback callback) {
        final String[] names = provinces.get(province).keySet().toArray(new String[0]);
        choose("选择城市", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showArea(province, names[which], callback);
            }
        });
    }

    private void showArea(final String province, final String city, final Callback callback) {
        final String[] names = provinces.get(province).get(city).toArray(new String[0]);
        choose("选择地区", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCallback(province, city, names[which]);
            }
        });
    }

    private void choose(String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    public interface Callback {
        void onCallback(String province, String city, String zone);
    }
}
