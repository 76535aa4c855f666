/*
 * Maps Account objects to rows of the account table and back, using TBase's lookup, insert, update
 * and delete helpers keyed on the id column. getAccount reads one cursor row into an Account, and
 * getContentValues builds the column map used for writes. add and check both turn a write into an
 * insert or an update, depending on whether a row with that id exists. On a miss, get and
 * getByUserName return null, while getAccountByAccountId returns an empty Account.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.model.Account;

import java.util.ArrayList;
import java.util.List;

public class TAccount extends TBase<Account> {

	/**
	 * These repeat the values passed to super so the methods below can name the table and key
	 * column directly; they must stay equal to the constructor arguments.
	 */
	private String tableName = SQL.T_ACCOUNT;
	private String uniqueIDName = "id";

	public TAccount(SQLiteDatabase db) {
		super(db, SQL.T_ACCOUNT, "id");
	}

	/**
	 * Reads the row at the cursor's current position. The cursor must include every account
	 * column, because a missing name gives index -1.
	 */
	private Account getAccount(Cursor cursor) {
		Account account = new Account();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		String app = cursor.getString(cursor.getColumnIndex("app"));
		String carrier = cursor.getString(cursor.getColumnIndex("carrier"));
		String username = cursor.getString(cursor.getColumnIndex("username"));
		String password = cursor.getString(cursor.getColumnIndex("password"));
		String email = cursor.getString(cursor.getColumnIndex("email"));
		String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
		String bpUnit = cursor.getString(cursor.getColumnIndex("bpUnit"));
		String heightUnit = cursor.getString(cursor.getColumnIndex("heightUnit"));
		String weightUnit = cursor.getString(cursor.getColumnIndex("weightUnit"));
		String ts = cursor.getString(cursor.getColumnIndex("ts"));

		account.setId(id);
		account.setApp(app);
		account.setCarrier(carrier);
		account.setUsername(username);
		account.setPassword(password);
		account.setEmail(email);
		account.setMobile(mobile);
		account.setBpUnit(bpUnit);
		account.setHeightUnit(heightUnit);
		account.setWeightUnit(weightUnit);
		account.setTs(ts);
		return account;
	}

	private ContentValues getContentValues(Account account) {
		ContentValues cv = new ContentValues();
		// id is included, so update also writes the key, with the same value it matches on.
		cv.put("id", account.getId());
		cv.put("app", account.getApp());
		cv.put("carrier", account.getCarrier());
		cv.put("username", account.getUsername());
		cv.put("password", account.getPassword());
		cv.put("email", account.getEmail());
		cv.put("mobile", account.getMobile());
		cv.put("bpUnit", account.getBpUnit());
		cv.put("heightUnit", account.getHeightUnit());
		cv.put("weightUnit", account.getWeightUnit());
		cv.put("ts", account.getTs());
		return cv;
	}

	@Override
	public boolean add(Account obj) {
		// Counts rows with this id and closes the cursor before writing. With no match the row is
		// inserted; otherwise it is updated. The returned flag comes from whichever write ran.
		Cursor c = super.baseGet(tableName, uniqueIDName, obj.getId());
		int count = c.getCount();
		c.close();
		LogUtils.logInfo("ts", " update account");
		if (count == 0) {
			return super.baseAdd(tableName, this.getContentValues(obj));
		} else {
			return this.update(obj);
		}
	}

	public void check(Account account) {
		// Repeats add's existence check and discards the write's result; when no row exists, add
		// queries again before inserting.
		Cursor c = super.baseGet(tableName, uniqueIDName, account.getId());
		int count = c.getCount();
		c.close();
		if (count > 0) {
			this.update(account);
		} else {
			this.add(account);
		}
	}

	public void delete(String id) {
		super.baseDelete(tableName, uniqueIDName, id);
	}

	public void deleteAll() {
		super.baseDeleteAll(tableName);
	}

	@Override
	public Account get(String id) {
		Account account = null;
		Cursor cursor = super.baseGet(tableName, uniqueIDName, id);
		if (cursor.moveToFirst()) {
			account = getAccount(cursor);
		}
		cursor.close();
		return account;
	}

	/**
	 * 根据用户id获取account
	 */
	public Account getAccountByAccountId(String accountId) {
		Account account = new Account();
		Cursor cursor = super.baseGet(tableName, "id", accountId);
		if (cursor.moveToNext()) {
			account = getAccount(cursor);
		}
		cursor.close();
		return account;
	}

	@Override
	public List<Account> getAll() {
		Cursor cursor = super.baseGetAll(tableName);
		List<Account> list = new ArrayList<Account>();
		// An empty table gives an empty list.
		while (cursor.moveToNext()) {
			list.add(getAccount(cursor));
		}
		cursor.close();

		return list;
	}

	/**
	 * 根据用户名查询对象
	 * 
	 * @param userName
	 * @return
	 */
	public Account getByUserName(String userName) {
		Account account = null;
		// SQLite ignores case in column names, so userName matches the username column. When names
		// repeat, the first matching row wins.
		Cursor cursor = super.baseGet(tableName, "userName", userName);
		if (cursor.moveToFirst()) {
			account = getAccount(cursor);
		}
		cursor.close();
		return account;
	}

	@Override
	public boolean update(Account obj) {
		return super.baseUpdate(tableName, this.getContentValues(obj),
				uniqueIDName, obj.getId());
	}

	/**
	 * Writes only id and ts, through the inherited db connection. The row count from update is
	 * ignored, so an unknown accountId changes nothing and reports nothing.
	 */
	public void updateAccountTs(String accountId, String ts) {
		ContentValues cv = new ContentValues();
		cv.put("id", accountId);
		cv.put("ts", ts);
		LogUtils.logInfo("ts", ts + "  ts cv ");
		db.update(tableName, cv, "id=?", new String[] { accountId });
	}
}
