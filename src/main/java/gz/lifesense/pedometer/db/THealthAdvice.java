/*
 * Maps HealthAdvice objects to and from rows of the healthAdvices table through TBase's helpers.
 * getContentValues and getHealthAdvice convert in each direction. add looks the id up first and
 * then inserts or updates. get and getAll read rows back through getHealthAdvice. Every cursor is
 * closed before its method returns.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.model.HealthAdvice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores HealthAdvice rows in the healthAdvices table, keyed by the id column.
 */
public class THealthAdvice extends TBase<HealthAdvice> {

	/**
	 * These fields repeat the table and key names passed to the super constructor, and the methods
	 * here use the fields, so both places must change together.
	 */
	private String tableName = "healthAdvices";
	private String uniqueIDName = "id";

	public THealthAdvice(SQLiteDatabase db) {
		super(db, "healthAdvices", "id");
	}

	/**
	 * Column names must match getHealthAdvice and the healthAdvices schema.
	 */
	private ContentValues getContentValues(HealthAdvice healthAdvice) {
		ContentValues values = new ContentValues();
		// id is also written on update, so baseUpdate sets it to the same value it matched on.
		values.put("id", healthAdvice.getId());
		values.put("measurementDate", healthAdvice.getMeasurementDate());
		values.put("memberId", healthAdvice.getMemberId());
		values.put("accountId", healthAdvice.getAccountId());
		values.put("deleted", healthAdvice.getDeleted());
		values.put("advice", healthAdvice.getAdvice());
		return values;
	}

	/**
	 * deleted is read as int, so a NULL there comes back as 0.
	 */
	private HealthAdvice getHealthAdvice(Cursor cursor) {
		HealthAdvice healthAdvice = new HealthAdvice();

		// getColumnIndex gives -1 for a column the cursor lacks, so every column read here must be
		// present in the cursors that baseGet and baseGetAll return.
		healthAdvice.setId(cursor.getString(cursor.getColumnIndex(uniqueIDName)));
		healthAdvice.setMemberId(cursor.getString(cursor.getColumnIndex("memberId")));
		healthAdvice.setMeasurementDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		healthAdvice.setAdvice(cursor.getString(cursor.getColumnIndex("advice")));
		healthAdvice.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
		healthAdvice.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
		return healthAdvice;
	}

	/**
	 * Upsert keyed on id. It inserts when no row has this id and otherwise rewrites the existing
	 * row through update.
	 */
	@Override
	public boolean add(HealthAdvice e) {
		// The cursor is used only for its row count and is closed before the write, so no cursor
		// stays open across baseAdd or update.
		Cursor cursor = baseGet(tableName, uniqueIDName, e.getId());
		int count = cursor.getCount();
		cursor.close();
		// Two calls with the same id leave a single row: the first call inserts it and the second
		// rewrites it.
		if (count == 0) {
			return baseAdd(tableName, getContentValues(e));
		} else {
			return update(e);
		}
	}

	public void delete(String id) {
		baseDelete(tableName, uniqueIDName, id);
	}

	public void deleteAll() {
		baseDeleteAll(tableName);
	}

	/**
	 * Returns null when no row has this id.
	 */
	@Override
	public HealthAdvice get(String id) {
		HealthAdvice data = null;
		Cursor cursor = baseGet(tableName, uniqueIDName, id);
		// Only the first row is read; if several rows shared an id, the others would be ignored.
		if (cursor.moveToFirst()) {
			data = getHealthAdvice(cursor);
		}
		cursor.close();
		return data;
	}

	/**
	 * Always returns a list, which is empty when the table has no rows.
	 */
	@Override
	public List<HealthAdvice> getAll() {
		List<HealthAdvice> list = null;
		Cursor cursor = baseGetAll(tableName);
		list = new ArrayList<HealthAdvice>();
		// moveToNext starts before the first row, so this loop visits every row exactly once, in
		// the cursor's order.
		while (cursor.moveToNext()) {
			HealthAdvice i = getHealthAdvice(cursor);
			list.add(i);
		}
		cursor.close();
		return list;
	}

	@Override
	public boolean update(HealthAdvice e) {
		// The row is matched by e's id, and all of its other columns are overwritten from e.
		return baseUpdate(tableName, getContentValues(e), uniqueIDName, e.getId());
	}

}
