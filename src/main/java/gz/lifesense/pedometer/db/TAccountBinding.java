/*
 * Reads and writes account binding rows in the account_binding table, keyed by accountId, using
 * the query helpers inherited from TBase. getAccountBinding and getContentValues convert between a
 * cursor row or ContentValues and an AccountBinding over the same six columns, so a column added
 * to one must be added to the other. add works as an upsert: it looks up the accountId first, then
 * inserts or updates. Each method that opens a cursor closes it before returning.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.model.AccountBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号绑定
 */
public class TAccountBinding extends TBase<AccountBinding> {
	/**
	 * These private fields, not the inherited ones, are what the methods here pass to the TBase
	 * helpers; they hold the same values given to super.
	 */
	private String tableName = "account_binding";
	private String uniqueIDName = "accountId";

	public TAccountBinding(SQLiteDatabase db) {
		super(db, "account_binding", "accountId");
	}

	/**
	 * The cursor must already be positioned on a row and must include all six columns read here.
	 */
	private AccountBinding getAccountBinding(Cursor cursor) {
		String accountId = cursor.getString(cursor.getColumnIndex(uniqueIDName));
		String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		String openId = cursor.getString(cursor.getColumnIndex("openId"));
		String accessToken = cursor.getString(cursor.getColumnIndex("accessToken"));
		int loginType = cursor.getInt(cursor.getColumnIndex("loginType"));
		int deleted = cursor.getInt(cursor.getColumnIndex("deleted"));

		AccountBinding accountBinding = new AccountBinding();
		accountBinding.setAccountId(accountId);
		accountBinding.setNickname(nickname);
		accountBinding.setOpenId(openId);
		accountBinding.setAccessToken(accessToken);
		accountBinding.setLoginType(loginType);
		accountBinding.setDeleted(deleted);
		return accountBinding;
	}

	private ContentValues getContentValues(AccountBinding accountBinding) {
		ContentValues values = new ContentValues();
		values.put("accountId", accountBinding.getAccountId());
		values.put("nickname", accountBinding.getNickname());
		values.put("openId", accountBinding.getOpenId());
		values.put("accessToken", accountBinding.getAccessToken());
		values.put("loginType", accountBinding.getLoginType());
		values.put("deleted", accountBinding.getDeleted());
		return values;
	}

	@Override
	public boolean add(AccountBinding e) {
		// The cursor is needed only for its row count, so it is closed before the insert or update
		// runs.
		Cursor cursor = baseGet(tableName, uniqueIDName, e.getAccountId());
		int count = cursor.getCount();
		cursor.close();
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

	@Override
	public AccountBinding get(String id) {
		AccountBinding accountBinding = null;
		Cursor cursor = baseGet(tableName, uniqueIDName, id);
		if (cursor.moveToFirst()) {
			accountBinding = getAccountBinding(cursor);
		}
		cursor.close();
		return accountBinding;
	}

	/**
	 * Unlike get, this returns an empty AccountBinding rather than null when nothing matches, so
	 * callers cannot test for null. If several rows share an openId, only the one that sorts first
	 * by accountId in descending order is read (limit 1).
	 */
	public AccountBinding getAccountBindingByOpenid(String openid){
		AccountBinding accountBinding = new AccountBinding();
		Cursor cursor = baseGetCount(tableName, "openId", openid, "accountId", 1);
		if (cursor.moveToFirst()) {
			accountBinding = getAccountBinding(cursor);
		}
		cursor.close();
		return accountBinding;
	}

	//根据openid查询是否存在账户绑定,存在返回1,否则返回0
	public int getAccountBindingCountByOpenid(String openId){
		// The result is a presence flag rather than a count: three matching rows still give 1.
		int count = 0;
		Cursor cursor = baseGet(tableName, "openId", openId);
		if (cursor.moveToFirst()) {
			count = 1;
		}
		cursor.close();
		return count;
	}

	@Override
	public List<AccountBinding> getAll() {
		List<AccountBinding> list = null;
		Cursor cursor = baseGetAll(tableName);
		list = new ArrayList<AccountBinding>();
		while (cursor.moveToNext()) {
			AccountBinding accountBinding = getAccountBinding(cursor);
			list.add(accountBinding);
		}
		cursor.close();
		return list;
	}

	@Override
	public boolean update(AccountBinding e) {
		return baseUpdate(tableName, getContentValues(e), uniqueIDName, e.getAccountId());
	}
}
