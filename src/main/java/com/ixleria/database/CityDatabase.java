/*
 * Looks up city rows in a SQLite table named city and turns each into a City holding its province,
 * name, code and three pinyin columns. One database handle, opened in the constructor, serves
 * every query, and each query closes its own cursor. findCity cuts a name at a 市 or 县 character,
 * looks that up, and falls back to the name as given.
 */
package com.ixleria.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixleria.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityDatabase {

    private SQLiteDatabase database;

    public CityDatabase(Context context, String dbName) {
        database = context.openOrCreateDatabase(dbName,
                SQLiteDatabase.OPEN_READWRITE, null);
    }

    /**
     * Tries 市 first and 县 only when 市 is absent, keeping the text before the first match. Example:
     * "X市" gives "X", "X县" gives "X", and a name with neither comes back unchanged.
     */
    private String stripCitySuffix(String input) {
        if (input.contains("市")) {
            input = input.split("市")[0];
        } else if (input.contains("县")) {
            input = input.split("县")[0];
        }
        return input;
    }

    /**
     * Exact match on the city column, bound as a parameter; only the first row is used and null
     * means none. The City constructor takes firstpy before allpy and allfirstpy, not in the order
     * they are read.
     */
    private City queryCity(String cityName) {
        City city = null;
        Cursor cursor = database.rawQuery("SELECT * from city where city=?",
                new String[]{cityName});
        if (cursor.moveToFirst()) {
            String province = cursor.getString(cursor.getColumnIndex("province"));
            String name = cursor.getString(cursor.getColumnIndex("city"));
            String cityCode = cursor.getString(cursor.getColumnIndex("number"));
            String pinyin = cursor.getString(cursor.getColumnIndex("allpy"));
            String allFirstPinyin = cursor.getString(cursor.getColumnIndex("allfirstpy"));
            String firstPinyin = cursor.getString(cursor.getColumnIndex("firstpy"));
            city = new City(province, name, cityCode, firstPinyin, pinyin, allFirstPinyin);
        }
        cursor.close();
        return city;
    }

    /**
     * Null or empty input returns null without a query. Example: "X市" is looked up as "X" first
     * and, only if that finds nothing, as "X市".
     */
    public City findCity(String cityName) {
        City result = null;

        if (TextUtils.isEmpty(cityName)) {
            return result;
        }

        result = queryCity(stripCitySuffix(cityName));

        // fall back to the full name when the stripped name has no match
        if (result == null) {
            result = queryCity(cityName);
        }
        return result;
    }

    /**
     * One City per row in cursor order; an empty table gives an empty list.
     */
    public List getAllCities() {
        List cities = new ArrayList();
        Cursor cursor = database.rawQuery("SELECT * from city", null);
        while (cursor.moveToNext()) {
            String province = cursor.getString(cursor.getColumnIndex("province"));
            String name = cursor.getString(cursor.getColumnIndex("city"));
            String cityCode = cursor.getString(cursor.getColumnIndex("number"));
            String pinyin = cursor.getString(cursor.getColumnIndex("allpy"));
            String allFirstPinyin = cursor.getString(cursor.getColumnIndex("allfirstpy"));
            String firstPinyin = cursor.getString(cursor.getColumnIndex("firstpy"));
            City city = new City(province, name, cityCode, firstPinyin, pinyin, allFirstPinyin);
            cities.add(city);
        }
        cursor.close();
        return cities;
    }

    public City getDefaultCity() {
        City city = null;
        // Reads the row with this fixed _id; the loop keeps the last row seen, and null comes back
        // if there is none.
        Cursor cursor = database.rawQuery("SELECT * from city where _id=2193", null);
        while (cursor.moveToNext()) {
            String province = cursor.getString(cursor.getColumnIndex("province"));
            String name = cursor.getString(cursor.getColumnIndex("city"));
            String cityCode = cursor.getString(cursor.getColumnIndex("number"));
            String pinyin = cursor.getString(cursor.getColumnIndex("allpy"));
            String allFirstPinyin = cursor.getString(cursor.getColumnIndex("allfirstpy"));
            String firstPinyin = cursor.getString(cursor.getColumnIndex("firstpy"));
            city = new City(province, name, cityCode, firstPinyin, pinyin, allFirstPinyin);
        }
        cursor.close();
        return city;
    }
}
