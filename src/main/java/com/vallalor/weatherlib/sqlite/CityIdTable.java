/*
 * Reads the cityId table through the content provider and turns each row into a WeatherCity,
 * ordered by pinyin so callers can group cities by their initial letter.
 */
package com.vallalor.weatherlib.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.vallalor.weatherlib.manager.WeatherCity;

import java.util.ArrayList;
import java.util.List;

public class CityIdTable
{
    public static final String TABLE_NAME = "cityId";
    public static final String COLUMN_ID ="_id";
    public static final String COLUMN_CITY_NAME = "name";
    public static final String COLUMN_CITY_NUM = "city_num";
    public static final String COLUMN_PINYIN = "pinyin";
    public static final String COLUMN_INDEX_ALPHA = "index_alpha";

    /**
     * Queries every row of the whole-table URI, which has no id segment and so no row filter,
     * sorted by pinyin ascending, and copies name, number, pinyin and index into a new list; an
     * empty table yields an empty list.
     */
    public static List<WeatherCity> getCityData(Context context){
        List<WeatherCity> cityList = new ArrayList<WeatherCity>();
        Cursor cursor = context.getContentResolver().query(DbContentProvider.GenerateUri(CityIdTable.TABLE_NAME), null, null, null, CityIdTable.COLUMN_PINYIN +" asc ");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            WeatherCity city = new WeatherCity();
            city.setName(cursor.getString(cursor.getColumnIndex(CityIdTable.COLUMN_CITY_NAME)));
            city.setCity_num(cursor.getString(cursor.getColumnIndex(CityIdTable.COLUMN_CITY_NUM)));
            String pinyin = cursor.getString(cursor.getColumnIndex(CityIdTable.COLUMN_PINYIN));
            city.setPinyin(pinyin);
            // Catalog is the upper-cased first pinyin letter, e.g. "beijing" gives 'B'; an empty
            // pinyin makes charAt(0) throw.
            city.setCatalog(Character.toUpperCase(pinyin.charAt(0)));
            city.setIndexAlpha(cursor.getString(cursor.getColumnIndex(CityIdTable.COLUMN_INDEX_ALPHA)));
            cityList.add(city);
            cursor.moveToNext();
        }
        cursor.close();

        return cityList;
    }
}
