/*
 * Keeps local login and device-ID state in a version-1 SQLite database with two single-column
 * tables, Login and FirebaseID. Each insert method deletes the table's existing rows before
 * inserting, so writes made through this class leave at most one row per table. directLogin counts
 * the Login rows to tell whether a user is stored, and Logout clears them.
 */
package com.rentalia.cricsatta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Sqlitecontroller extends SQLiteOpenHelper {
	public Sqlitecontroller(Context context) {
		super(context, "cricsattraatecha.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// code to create the table
		String qry = "Create table Login("
				+ "Username TEXT"
                + ")";
        db.execSQL(qry);

        String qry_fcm_id = "CREATE TABLE FirebaseID (DeviceID TEXT)";
        db.execSQL(qry_fcm_id);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void insertUsername(String username) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Clearing the table first means the new username replaces any earlier one.
		String deletequery = "delete from Login";
		db.execSQL(deletequery);
        Log.d("LOGIN","JIG"+"zzz"+username+"JIGzzz");
		ContentValues values = new ContentValues();
		values.put("Username", username);
		db.insert("Login", null, values);
	}

    public void insertDeviceID(String DeviceID){
        SQLiteDatabase database = this.getWritableDatabase();
        String query_Container = "DELETE FROM FirebaseID";
        database.execSQL(query_Container);
        database = this.getWritableDatabase();
        ContentValues contentValues_category= new ContentValues();
        contentValues_category.put("DeviceID", DeviceID);
        database.insert("FirebaseID", null, contentValues_category);
        database.close();
    }

    /**
     * Returns the DeviceID of the last row read, or an empty string if the table has no rows.
     */
    public String getDeviceID(){
        String DeviceID = "";
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM FirebaseID";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is DeviceID, the table's only column.
                DeviceID = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return DeviceID;
    }

	/**
	 * Returns the number of Login rows; after insertUsername that number is 1, and after Logout it
	 * is 0.
	 */
	public int directLogin() {
		String selectQuery = "Select * from Login";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int cnt=0;
		if (cursor.moveToFirst()) {
			do {
				cnt++;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return cnt;

	}

	/**
	 * After this runs, directLogin returns 0 until insertUsername is called again.
	 */
	public void Logout() {
		SQLiteDatabase db = this.getWritableDatabase();
		String deletequery = "delete from Login";
		db.execSQL(deletequery);
	}
}
