/*
 * Holds the process-wide city lists: the saved cities, the cities waiting to be added, and the
 * city lookup map that a CSV parser fills. All callers share one lazily created instance, and the
 * lists it returns are the live ones.
 */
package com.android.BBKClock.worldclock.data;

import android.content.Context;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

import parser.CSVParser;

/**
 * 统一管理城市数据的单例管理器
 */
public final class CityDataManager {
    private static volatile CityDataManager instance;

    private ArrayList<CityObject> pendingCities= new ArrayList<>();;//欲添加的城市列表，使用时初始化
    private ArrayList<CityObject> cities = new ArrayList<>();
    private Map<String, CityInfo> cityMap=new ArrayMap<>();

    // 私有构造函数，防止外部实例化
    private CityDataManager() {
    }

    /**
     * 获取单例实例
     * @return CityDataManager实例
     */
    public static CityDataManager getInstance() {
        // Double-checked locking; the field is volatile, so another thread never sees a partly
        // built instance.
        if (instance == null) {
            synchronized (CityDataManager.class) {
                if (instance == null) {
                    instance = new CityDataManager();
                }
            }
        }
        return instance;
    }

    public void clearCities() {
        // Clears the shared list in place, since getCities returns the live list.
        getCities().clear();
    }
    public ArrayList<CityObject> getCities() {
        if (cities == null) {
            // This fallback list is not stored, so changes to it are lost.
            return new ArrayList<CityObject>();
        } else {
            return cities;
        }
    }

    public ArrayList<CityObject> getPendingCities() {
        if (pendingCities == null) {
            pendingCities = new ArrayList<CityObject>();
        }
        return pendingCities;
    }

    public Map<String, CityInfo> loadCities(Context context) {
        // Each call replaces the map with a fresh parse and returns that map.
        cityMap = CSVParser.parseCSV(context);
        return cityMap;
    }

}
