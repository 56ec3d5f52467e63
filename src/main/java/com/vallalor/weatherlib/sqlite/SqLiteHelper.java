package com.vallalor.weatherlib.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The weather database "weather.db": the cityId table (imported from the app's raw city_id
 * database) and the weather table.
 */
public class SqLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "weather.db";
    private static final int DATABASE_VERSION = 1;

    /** Tables the content provider serves. */
    public final List<String> tablesName = Arrays.asList(CityIdTable.TABLE_NAME, WeatherTable.TABLE_NAME);

    public SqLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * The imported city database replaces the file, so the tables are made sure of on each open.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + CityIdTable.TABLE_NAME + " ("
                + CityIdTable.COLUMN_ID + " INTEGER primary key autoincrement, "
                + CityIdTable.COLUMN_CITY_NAME + " text, " + CityIdTable.COLUMN_CITY_NUM + " text, "
                + CityIdTable.COLUMN_PINYIN + " text, " + CityIdTable.COLUMN_INDEX_ALPHA + " text)");
        WeatherTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WeatherTable.onUpgrade(db, oldVersion, newVersion);
    }
}
