/*
 * Defines the weather table's schema and maps WeatherEntity objects to and from its rows through
 * the content provider's whole-table URI. onCreate creates the table from the schema string; the
 * readers query the provider and copy every column of each row into a new entity, while the
 * writers fill ContentValues with the same columns and insert or update. The type column acts as
 * the key for writes: updates match on it, and InsertOrUpdateWeatherEntity counts rows of that
 * type first to choose between insert and update. The column constants are shared by the schema,
 * readers and writers, so a renamed or added column must change in all of them.
 */
package com.vallalor.weatherlib.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallalor.weatherlib.manager.WeatherEntity;

import java.util.ArrayList;
import java.util.List;

public class WeatherTable
{
    public static final String TABLE_NAME = "weather";
    public static final String COLUMN_ID ="_id";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_CITY_NUM = "city_num";
    public static final String COLUMN_LAST_UPDATE_TIME = "last_update_time";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_WEATHER_CODE = "weather_code";
    public static final String COLUMN_TEMP = "temp";
    public static final String COLUMN_AIR_QUALITY = "air_quality";

    public static final String COLUMN_DAY1_WEATHER_CODE = "day1_weather_code";
    public static final String COLUMN_DAY1_TEMP = "day1_temp";

    public static final String COLUMN_DAY2_WEATHER_CODE = "day2_weather_code";
    public static final String COLUMN_DAY2_TEMP = "day2_temp";

    public static final String COLUMN_DAY3_WEATHER_CODE = "day3_weather_code";
    public static final String COLUMN_DAY3_TEMP = "day3_temp";

    public static final String COLUMN_DAY4_WEATHER_CODE = "day4_weather_code";
    public static final String COLUMN_DAY4_TEMP = "day4_temp";
    public static final String COLUMN_TEMPERATURE_4_DAY = "temperature_4_Day";

    /**
     * Every column except _id and last_update_time is not null, so an insert must supply all of
     * them, and "if not exists" makes running the statement again on an existing table a no-op.
     */
    private static final String DATABASE_CREATOR = "create table  if not exists "+TABLE_NAME+" ( " + COLUMN_ID+" INTEGER primary key autoincrement, "+COLUMN_CITY +" text not null, "+
            COLUMN_CITY_NUM + " text not null,"+
            COLUMN_LAST_UPDATE_TIME + " real,"+
            COLUMN_TYPE+" INTEGER not null,"+
            COLUMN_WEATHER_CODE+" int not null, "+
            COLUMN_TEMP+" text not null, "+
            COLUMN_AIR_QUALITY +" INTEGER not null,"+

            COLUMN_DAY1_WEATHER_CODE+" int not null,"+
            COLUMN_DAY1_TEMP +" text not null,"+

            COLUMN_DAY2_WEATHER_CODE+" int not null,"+
            COLUMN_DAY2_TEMP +" text not null,"+

            COLUMN_DAY3_WEATHER_CODE+" int not null,"+
            COLUMN_DAY3_TEMP +" text not null,"+

            COLUMN_DAY4_WEATHER_CODE+" int not null,"+
            COLUMN_DAY4_TEMP +" text not null,"+

            COLUMN_TEMPERATURE_4_DAY+" text not null ) ";


    /**
     * Only runs the create statement, so calling it when the table already exists leaves its rows
     * in place.
     */
    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DATABASE_CREATOR);
    }

    /**
     * Does nothing, so a version change keeps the existing table and rows as they are.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {

    }

    /**
     * Returns the row whose type is 1, or null when there is none; if several rows have type 1,
     * all are read but only the first the cursor returns is kept.
     */
    public static WeatherEntity GetLocationWeatherEntity(Context context)
    {
        List<WeatherEntity> weatherEntities = new ArrayList<WeatherEntity>();
        // The ? placeholder binds "1" as an argument rather than splicing it into the SQL.
        String selecton = WeatherTable.COLUMN_TYPE + " =?";
        String[] selectionArgs = {"1"};
        Cursor cursor = context.getContentResolver().query(DbContentProvider.GenerateUri(WeatherTable.TABLE_NAME), null, selecton, selectionArgs, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            WeatherEntity weatherEntity = new WeatherEntity();
            weatherEntity.setCity(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_CITY)));
            weatherEntity.setCityNum(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_CITY_NUM)));
            weatherEntity.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex(WeatherTable.COLUMN_LAST_UPDATE_TIME)));
            weatherEntity.setType(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_TYPE)));
            weatherEntity.setWeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_WEATHER_CODE)));
            weatherEntity.setTemp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_TEMP)));
            weatherEntity.setAirQuality(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_AIR_QUALITY)));
            weatherEntity.setDay1WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY1_WEATHER_CODE)));

            weatherEntity.setDay1Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY1_TEMP)));
            weatherEntity.setDay2WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY2_WEATHER_CODE)));
            weatherEntity.setDay2Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY2_TEMP)));
            weatherEntity.setDay3WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY3_WEATHER_CODE)));
            weatherEntity.setDay3Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY3_TEMP)));
            weatherEntity.setDay4WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY4_WEATHER_CODE)));
            weatherEntity.setDay4Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY4_TEMP)));
            weatherEntity.setTemperature4Day(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_TEMPERATURE_4_DAY)));
            weatherEntities.add(weatherEntity);

            cursor.moveToNext();
        }
        cursor.close();
        // An empty table or no type-1 row gives null, so callers must check before use.
        return weatherEntities.size() > 0 ? weatherEntities.get(0) : null;
    }
    /**
     * Reads every row with no filter and no sort order, so the list follows whatever order the
     * provider returns; an empty table gives an empty list.
     */
    public static List<WeatherEntity> GetWeatherEntities(Context context)
    {
        List<WeatherEntity> weatherEntities = new ArrayList<WeatherEntity>();

        Cursor cursor = null;
        try
        {
            // A null cursor or any read error throws inside the try, and the method then returns
            // null instead of a list, so callers must handle both null and empty results.
            cursor =context.getContentResolver().query(DbContentProvider.GenerateUri(WeatherTable.TABLE_NAME),null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                WeatherEntity weatherEntity = new WeatherEntity();
                weatherEntity.setCity(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_CITY)));
                weatherEntity.setCityNum(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_CITY_NUM)));
                weatherEntity.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex(WeatherTable.COLUMN_LAST_UPDATE_TIME)));
                weatherEntity.setType(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_TYPE)));
                weatherEntity.setWeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_WEATHER_CODE)));
                weatherEntity.setTemp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_TEMP)));
                weatherEntity.setAirQuality(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_AIR_QUALITY)));
                weatherEntity.setDay1WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY1_WEATHER_CODE)));

                weatherEntity.setDay1Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY1_TEMP)));
                weatherEntity.setDay2WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY2_WEATHER_CODE)));
                weatherEntity.setDay2Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY2_TEMP)));
                weatherEntity.setDay3WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY3_WEATHER_CODE)));
                weatherEntity.setDay3Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY3_TEMP)));
                weatherEntity.setDay4WeatherCode(cursor.getInt(cursor.getColumnIndex(WeatherTable.COLUMN_DAY4_WEATHER_CODE)));
                weatherEntity.setDay4Temp(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_DAY4_TEMP)));
                weatherEntity.setTemperature4Day(cursor.getString(cursor.getColumnIndex(WeatherTable.COLUMN_TEMPERATURE_4_DAY)));
                weatherEntities.add(weatherEntity);

                cursor.moveToNext();
            }
            // The finally block closes the cursor on every path, including the early return from
            // the catch.
            cursor.close();
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            if ( cursor != null)
            {
                cursor.close();
            }
        }
        return weatherEntities;
    }

    /**
     * Overwrites every row whose type equals the entity's type with all of the entity's fields;
     * the URI carries no id, so the provider takes its whole-table path, and when no row has that
     * type nothing changes.
     */
    public static void UpdateWeatherEntity(Context context, WeatherEntity weatherEntity)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(WeatherTable.COLUMN_CITY, weatherEntity.getCity());
        contentValues.put(WeatherTable.COLUMN_CITY_NUM, weatherEntity.getCityNum());
        contentValues.put(WeatherTable.COLUMN_LAST_UPDATE_TIME, weatherEntity.getLastUpdateTime());
        contentValues.put(WeatherTable.COLUMN_TYPE, weatherEntity.getType());
        contentValues.put(WeatherTable.COLUMN_WEATHER_CODE, weatherEntity.getWeatherCode());
        contentValues.put(WeatherTable.COLUMN_TEMP, weatherEntity.getTemp());
        contentValues.put(WeatherTable.COLUMN_AIR_QUALITY, weatherEntity.getAirQuality());

        contentValues.put(WeatherTable.COLUMN_DAY1_TEMP, weatherEntity.getDay1Temp());
        contentValues.put(WeatherTable.COLUMN_DAY1_WEATHER_CODE, weatherEntity.getDay1WeatherCode());
        contentValues.put(WeatherTable.COLUMN_DAY2_TEMP, weatherEntity.getDay2Temp());
        contentValues.put(WeatherTable.COLUMN_DAY2_WEATHER_CODE, weatherEntity.getDay2WeatherCode());
        contentValues.put(WeatherTable.COLUMN_DAY3_TEMP, weatherEntity.getDay3Temp());
        contentValues.put(WeatherTable.COLUMN_DAY3_WEATHER_CODE, weatherEntity.getDay3WeatherCode());
        contentValues.put(WeatherTable.COLUMN_DAY4_TEMP, weatherEntity.getDay4Temp());
        contentValues.put(WeatherTable.COLUMN_DAY4_WEATHER_CODE, weatherEntity.getDay4WeatherCode());
        contentValues.put(WeatherTable.COLUMN_TEMPERATURE_4_DAY, weatherEntity.getTemperature4Day());

        String selecton = WeatherTable.COLUMN_TYPE + " =?";
        // Type is turned into a string because selection arguments are passed as strings, e.g.
        // type 2 becomes "2".
        String[] selectionArgs = {String.valueOf(weatherEntity.getType())};
        context.getContentResolver().update(DbContentProvider.GenerateUri(WeatherTable.TABLE_NAME), contentValues, selecton, selectionArgs);
    }

    /**
     * Adds a new row with every column filled; the provider assigns _id and throws SQLException
     * when a not-null column gets null, e.g. an entity whose temp is null.
     */
    public static void InsertWeatherEntity(Context context, WeatherEntity weatherEntity)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(WeatherTable.COLUMN_CITY, weatherEntity.getCity());
        contentValues.put(WeatherTable.COLUMN_CITY_NUM, weatherEntity.getCityNum());
        contentValues.put(WeatherTable.COLUMN_LAST_UPDATE_TIME, weatherEntity.getLastUpdateTime());
        contentValues.put(WeatherTable.COLUMN_TYPE, weatherEntity.getType());
        contentValues.put(WeatherTable.COLUMN_WEATHER_CODE, weatherEntity.getWeatherCode());
        contentValues.put(WeatherTable.COLUMN_TEMP, weatherEntity.getTemp());
        contentValues.put(WeatherTable.COLUMN_AIR_QUALITY, weatherEntity.getAirQuality());

        contentValues.put(WeatherTable.COLUMN_DAY1_TEMP, weatherEntity.getDay1Temp());
        contentValues.put(WeatherTable.COLUMN_DAY1_WEATHER_CODE, weatherEntity.getDay1WeatherCode());
        contentValues.put(WeatherTable.COLUMN_DAY2_TEMP, weatherEntity.getDay2Temp());
        contentValues.put(WeatherTable.COLUMN_DAY2_WEATHER_CODE, weatherEntity.getDay2WeatherCode());
        contentValues.put(WeatherTable.COLUMN_DAY3_TEMP, weatherEntity.getDay3Temp());
        contentValues.put(WeatherTable.COLUMN_DAY3_WEATHER_CODE, weatherEntity.getDay3WeatherCode());
        contentValues.put(WeatherTable.COLUMN_DAY4_TEMP, weatherEntity.getDay4Temp());
        contentValues.put(WeatherTable.COLUMN_DAY4_WEATHER_CODE, weatherEntity.getDay4WeatherCode());
        contentValues.put(WeatherTable.COLUMN_TEMPERATURE_4_DAY, weatherEntity.getTemperature4Day());

        // This method does not look for an existing row of the same type;
        // InsertOrUpdateWeatherEntity does that check.
        context.getContentResolver().insert(DbContentProvider.GenerateUri(WeatherTable.TABLE_NAME), contentValues);
    }
    /**
     * Counts rows with the entity's type and inserts when the count is zero, otherwise updates
     * every matching row, e.g. the first save of a type-1 entity inserts and later saves overwrite
     * it.
     */
    public static void InsertOrUpdateWeatherEntity(Context context, WeatherEntity weatherEntity)
    {
         int count = 0;
        Cursor cursor = null;
        try {
            // selectionArgs : An array of values to match the selection
            String projection[] = {"count(*)"};
            String selection  = WeatherTable.COLUMN_TYPE+"=?";
            String[] selectionArgs = {String.valueOf(weatherEntity.getType())};

            cursor = context.getContentResolver().query(DbContentProvider.GenerateUri(WeatherTable.TABLE_NAME) , projection, selection, selectionArgs,
                    null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null){
                cursor.close();
            }
        }
        if (count == 0)
        {
            InsertWeatherEntity(context, weatherEntity);
        }
        else
        {
            UpdateWeatherEntity(context, weatherEntity);
        }

    }
}
