/*
 * Base class for the table helpers. It holds the SQLiteDatabase plus a table name and a key column
 * name, and offers thin insert, delete, query and update wrappers that subclasses call with
 * explicit table and column names. The query wrappers return open cursors, which the caller must
 * close. Subclasses supply get, getAll, add and update for their own model type.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class TBase<T> {
	protected SQLiteDatabase db;
	protected String tableName;
	protected String uniqueIDName;

	public TBase(SQLiteDatabase db, String table, String uniqueId) {
		super();
		this.db = db;
		this.tableName = table;
		this.uniqueIDName = uniqueId;
	}

	public boolean baseAdd(String tableName, ContentValues values) {
		long id = db.insert(tableName, null, values);
		// SQLiteDatabase.insert returns -1 on failure, so a positive row id means the row was
		// written.
		return id > 0;
	}

	public boolean baseDelete(String tableName, String uniqueIDName, String id) {
		int row = db.delete(tableName, uniqueIDName + "=?", new String[] { id });
		return row > 0;
	}

	public void baseDeleteAll(String tableName) {
		// A where clause of "1" matches every row, so this empties the table.
		db.delete(tableName, "1", null);
	}

	public Cursor baseGet(String tableName, String uniqueIDName, String id) {
		return db.query(tableName, null, uniqueIDName + "=?", new String[] { id }, null, null, null);
	}

	public Cursor baseGetAll(String tableName) {
		return db.rawQuery("select * from " + tableName, null);

	}

	/**
	 * Only fieldValue is bound as a parameter. The table, field and order names and the limit are
	 * pasted into the SQL, so they must be column names from code. At most limit rows come back,
	 * in descending orderField order.
	 */
	public Cursor baseGetCount(String tableName, String fieldName ,String fieldValue ,String orderField ,int limit) {
		return db.rawQuery("select * from " + tableName + " where " + fieldName  + " = ? order by " +orderField  + " desc limit " + limit , new String[] { String.valueOf(fieldValue) });
	}

	public Cursor baseGetCount2(String tableName, String fieldName ,String fieldValue ,String fieldValue2 ,String orderField ,int limit) {
		// The second condition always uses the measurementDate column: rows match when fieldName
		// equals fieldValue and measurementDate is at or before fieldValue2.
		return db.rawQuery("select * from " + tableName + " where " + fieldName  + " = ? and "  + " measurementDate "+ " <= ? order by " +orderField  + " desc limit " + limit , new String[] { String.valueOf(fieldValue), String.valueOf(fieldValue2) });
	}


	public Cursor baseGetOrderBy(String tableName, String uniqueIDName, String id, String orderby) {
		return db.query(tableName, null, uniqueIDName + "=?", new String[] { id }, null, null, orderby);
	}

	public boolean baseUpdate(String tableName, ContentValues values, String uniqueIDName, String id) {
		int row = db.update(tableName, values, uniqueIDName + "=?", new String[] { id });
		return row > 0;
	}

	public boolean getBooleanValue(int val) {
		// Only exactly 1 maps to true; 0, 2 and -1 all give false.
		if (val == 1)
			return true;
		return false;
	}

	public abstract T get(String id);

	public abstract List<T> getAll();

	public abstract boolean add(T e);

	public abstract boolean update(T e);
}
