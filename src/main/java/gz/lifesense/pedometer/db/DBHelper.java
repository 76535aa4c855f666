/*
 * Creates the app's SQLite database file and runs the eleven CREATE TABLE statements from SQL, in
 * the order listed, the first time the helper opens it. DBManager uses the open handle.
 */
package gz.lifesense.pedometer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "lifesense.db";
	/**
	 * SQLiteOpenHelper stores this number in the database file and compares it on every open; a
	 * larger value sends an existing database to onUpgrade instead of onCreate.
	 */
	private static final int DATABASE_VERSION = 1002;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL.CREATE_TABLE_ACCOUNT);
		db.execSQL(SQL.CREATE_TABLE_ACCOUNT_BINDING);
		db.execSQL(SQL.CREATE_TABLE_DEVICE);
		db.execSQL(SQL.CREATE_TABLE_DEVICE_BINDING);
		db.execSQL(SQL.CREATE_TABLE_HEALTHADVICES);
		db.execSQL(SQL.CREATE_TABLE_MEMBER);
		db.execSQL(SQL.CREATE_TABLE_IMAGEDATA);
		db.execSQL(SQL.CREATE_TABLE_PEDOMETER_RECORD);
		db.execSQL(SQL.CREATE_TABLE_PEDOMETER_RECORD_FILTER);
		db.execSQL(SQL.CREATE_TABLE_WEIGHT_RECORD);
		db.execSQL(SQL.CREATE_TABLE_WEIGHT_RECORD_AVG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
