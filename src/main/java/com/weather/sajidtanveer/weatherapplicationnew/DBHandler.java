/*
 * Keeps the user's saved cities in a local SQLite table through the platform's open helper. The
 * helper runs onCreate the first time the database is opened and onUpgrade when DATABASE_VERSION
 * rises. Each write method opens the writable database, runs one insert, update or delete, closes
 * it and reports success as a boolean. The two query methods instead return a live Cursor over the
 * table, which the caller reads and closes, as MainActivity's save handler does after counting
 * matches.
 */
package com.weather.sajidtanveer.weatherapplicationnew;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler  extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "DB_Weather_App";
    /**
     * Raising this number makes the helper call onUpgrade, which drops the table and so erases
     * every saved city.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CITIES = "cities";
    private static final String city_id = "city_id";
    private static final String city_name = "city_name";
    private static final String KEY_CURRENT_CITY = "current_city";


    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Rows are keyed by an auto-incremented integer id, the value that CitiesUpdate and
        // CityDelete match on.
        String CREATION_TABLE = "CREATE TABLE " + TABLE_CITIES + " ( id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                city_name + " TEXT, " + KEY_CURRENT_CITY + " TEXT)";
        db.execSQL(CREATION_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVesrdion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITIES);

        onCreate(db);
    }

    public boolean addCitiesDetials(String name, String current_city) {
        long result = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(city_name, name);
        contentValues.put(KEY_CURRENT_CITY, current_city);


        if (contentValues.size() > 0) {
            result = db.insert(TABLE_CITIES, null, contentValues);
        }
        db.close();
        // db.insert returns -1 when the row cannot be written, so any other row id counts as
        // success.
        return result != -1;
    }

    public Cursor all() {

        String selectQuery = "SELECT  * FROM " + TABLE_CITIES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        return cursor;
    }

    public Cursor search(String name) {

        // The name is bound through the ? placeholder rather than joined into the SQL, so quotes
        // in a city name cannot break the statement.
        String selectQuery = "SELECT  * FROM " + TABLE_CITIES + " where " + city_name +" " + " =?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
        return cursor;
    }

    public boolean CitiesUpdate(int id, String name, String current_city, String password,
                                    String comments) {


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(city_name, name);
        contentValues.put(KEY_CURRENT_CITY, current_city);

        // Only the name and current-city columns are rewritten; the result is true when at least
        // one row had that id.
        int rowCount = db.update(TABLE_CITIES, contentValues, "id =" + "'" + id + "'", null);
        db.close();
        return rowCount > 0;
    }

    public boolean CityDelete(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true only when a row with that id existed and was removed.
        int rowCount = db.delete(TABLE_CITIES, "id =" + "'" + id + "'", null);
        db.close();
        return rowCount > 0;
    }
}
