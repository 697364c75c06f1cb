package com.weldazo.nelite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The school calendar kept on the device: one row per event, dates as the portal sends them
 * (yyyy-MM-dd). The constructor does not open the database; the first call does.
 */
public class calendar_db_helper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "calendar.db";
    private static final String TABLE_NAME = "calendar";

    public calendar_db_helper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, remarks TEXT, tdate TEXT, todate TEXT, evtype TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insert_data(String eventname, String datefrom, String dateto, String eventtype) {
        ContentValues values = new ContentValues();
        values.put("remarks", eventname);
        values.put("tdate", datefrom);
        values.put("todate", dateto);
        values.put("evtype", eventtype);
        getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    public void delete_all() {
        getWritableDatabase().delete(TABLE_NAME, null, null);
    }

    /**
     * Every event in the order stored. Map i holds its values under the keys "tdate", "todate",
     * "remarks" and "evtype" with i appended, as calendar_listitem_adapter reads them.
     */
    public ArrayList<HashMap<String, String>> get_all_data() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Cursor c = getReadableDatabase().query(TABLE_NAME, new String[]{"tdate", "todate", "remarks", "evtype"}, null, null, null, null, "id");
        while (c.moveToNext()) {
            int i = list.size();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("tdate" + i, c.getString(0));
            map.put("todate" + i, c.getString(1));
            map.put("remarks" + i, c.getString(2));
            map.put("evtype" + i, c.getString(3));
            list.add(map);
        }
        c.close();
        return list;
    }
}
