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
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区选择。地区数据在assets/city.json，只读入一次。
 */
public class CitySelectUtil {

    private static List<Province> provinces;
    private Context context;

    public CitySelectUtil(Context context) {
        this.context = context;
        if (provinces == null) {
            provinces = load(context);
        }
    }

    private static List<Province> load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("city.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException e) {
            CommonUtil.writeExceptionToLog(e.toString());
            return new ArrayList<>();
        }
    }

    /**
     * 依次选省、市、区，选完后回调（需要Activity的Context）
     */
    public void showPickerView(final Callback callback) {
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).name;
        }
        choose("选择省份", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCity(provinces.get(which), callback);
            }
        });
    }

    private void showCity(final Province province, final Callback callback) {
        String[] names = new String[province.city.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = province.city.get(i).name;
        }
        choose("选择城市", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showArea(province, province.city.get(which), callback);
            }
        });
    }

    private void showArea(final Province province, final City city, final Callback callback) {
        final String[] names = city.area.toArray(new String[0]);
        choose("选择地区", names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCallback(province.name, city.name, names[which]);
            }
        });
    }

    private void choose(String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    public interface Callback {
        void onCallback(String province, String city, String zone);
    }

    private static class Province {
        String name;
        List<City> city;
    }

    private static class City {
        String name;
        List<String> area;
    }
}
