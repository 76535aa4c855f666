/*
 * Stores device bindings in device_binding, one row per binding id. Each row links a device
 * (deviceId, deviceSn, mac) to an accountId and memberId, along with a user number, password and
 * deleted flag. The methods here key on the private uniqueIDName, the id column, while the
 * constructor hands deviceId to TBase, so the inherited field differs from the one used. Some
 * reads filter on deleted = 0 and others also return deleted rows. addByDeviceSn replaces an
 * existing binding for the same serial and account by deleting it and inserting the new one.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.model.DeviceBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备绑定
 */
public class TDeviceBinding extends TBase<DeviceBinding> {

	private String tableName = "device_binding";
	private String uniqueIDName = "id";

	public TDeviceBinding(SQLiteDatabase db) {
		super(db, "device_binding", "deviceId");
	}

	private ContentValues getContentValues(DeviceBinding deviceBinding) {
		ContentValues values = new ContentValues();
		values.put("id", deviceBinding.getId());
		values.put("deviceId", deviceBinding.getDeviceId());
		values.put("deviceSn", deviceBinding.getDeviceSn());
		values.put("userNo", deviceBinding.getUserNo());
		values.put("accountId", deviceBinding.getAccountId());
		values.put("memberId", deviceBinding.getMemberId());
		values.put("mac", deviceBinding.getMac());
		values.put("serviceNo", deviceBinding.getServiceNo());
		values.put("broadcast", deviceBinding.getBroadcast());
		values.put("password", deviceBinding.getPassword());
		values.put("deleted", deviceBinding.getDeleted());

		return values;
	}

	private DeviceBinding getDeviceBinding(Cursor cursor) {
		DeviceBinding deviceBinding = new DeviceBinding();
		deviceBinding.setId(cursor.getString(cursor.getColumnIndex(uniqueIDName)));
		deviceBinding.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
		deviceBinding.setDeviceSn(cursor.getString(cursor.getColumnIndex("deviceSn")));
		deviceBinding.setUserNo(cursor.getInt(cursor.getColumnIndex("userNo")));
		deviceBinding.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
		deviceBinding.setMemberId(cursor.getString(cursor.getColumnIndex("memberId")));
		deviceBinding.setMac(cursor.getString(cursor.getColumnIndex("mac")));
		deviceBinding.setServiceNo(cursor.getString(cursor.getColumnIndex("serviceNo")));
		deviceBinding.setBroadcast(cursor.getString(cursor.getColumnIndex("broadcast")));
		deviceBinding.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		deviceBinding.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
		return deviceBinding;
	}

	@Override
	public boolean add(DeviceBinding e) {
		// Upsert on the id column: an existing id is overwritten through update, otherwise the row
		// is inserted.
		Cursor cursor = baseGet(tableName, uniqueIDName, e.getId());
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			return baseAdd(tableName, getContentValues(e));
		} else {
			return update(e);
		}
	}

	/**
	 * 如果本地已经存在接收的数据，则刷新当前，否则直接保存
	 */
	public boolean addByDeviceSn(DeviceBinding e) {
		boolean added = false;
		// This lookup ignores the deleted flag, so a binding marked deleted is also replaced.
		DeviceBinding local = getDeviceBindingByDeviceSn(e.getDeviceSn(),e.getAccountId());
		if (local == null) {
			added = add(e);
		} else {
			// The old row is removed by its own id before add, so add always inserts here. Its
			// result is not kept, so this path returns false.
			deleteById(local.getId());
			add(e);
		}
		// Example: a new serial for account A returns the insert result, true on success. A second
		// call with the same serial and account returns false, even though the row was replaced.
		return added;
	}

	public void deleteAll() {
		baseDeleteAll(tableName);
	}

	public void deleteByDeviceId(String deviceId) {
		baseDelete(tableName, "deviceId", deviceId);
	}

	public void deleteById(String id) {
		baseDelete(tableName, uniqueIDName, id);
	}

	public void deleteByAccountId(String accountId) {
		baseDelete(tableName, "accountId", accountId);
	}

	@Override
	public DeviceBinding get(String id) {
		DeviceBinding deviceBinding = null;
		Cursor cursor = baseGet(tableName, uniqueIDName, id);
		if (cursor.moveToFirst()) {
			deviceBinding = getDeviceBinding(cursor);
		}
		cursor.close();
		return deviceBinding;
	}

	@Override
	public List<DeviceBinding> getAll() {
		List<DeviceBinding> list = null;
		Cursor cursor = baseGetAll(tableName);
		list = new ArrayList<DeviceBinding>();
		while (cursor.moveToNext()) {
			DeviceBinding deviceBinding = getDeviceBinding(cursor);
			list.add(deviceBinding);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取本地所有绑定设备
	 * @param accountId
	 */
	public List<DeviceBinding> getAllDeviceBindingListByAccountId(String accountId) {
		List<DeviceBinding> list = null;
		// No deleted filter is applied here, so bindings flagged as deleted are included.
		Cursor cursor = baseGet(tableName , "accountId", accountId);
		list = new ArrayList<DeviceBinding>();
		while (cursor.moveToNext()) {
			DeviceBinding deviceBinding = getDeviceBinding(cursor);
			list.add(deviceBinding);
		}
		cursor.close();
		return list;
	}

	public DeviceBinding getDeviceBindingByDeviceId(String deviceId, String accountId) {
		DeviceBinding deviceBinding = null;
		// Only bindings with deleted = 0 are considered; the first matching row is returned, or
		// null.
		Cursor cursor = db.rawQuery("select * from " + tableName + " where accountId = ? and deviceId = ? and deleted = 0", new String[] { String.valueOf(accountId), String.valueOf(deviceId) });
		if (cursor.moveToFirst()) {
			deviceBinding = getDeviceBinding(cursor);
		}
		cursor.close();
		return deviceBinding;
	}

	public DeviceBinding getDeviceBindingByDeviceSn(String deviceSn, String accountId) {
		DeviceBinding deviceBinding = null;
		// String.valueOf on a null argument gives the text "null", which is then matched literally
		// rather than as SQL NULL.
		Cursor cursor = db.rawQuery("select * from " + tableName + " where accountId = ? and deviceSn = ?", new String[] { String.valueOf(accountId), String.valueOf(deviceSn) });
		if (cursor.moveToFirst()) {
			deviceBinding = getDeviceBinding(cursor);
		}
		cursor.close();
		return deviceBinding;
	}

	public List<DeviceBinding> getDeviceBindingListByAccountId(String accountId) {
		// Defaults to deleted = 0, so only bindings not flagged as deleted are returned.
		return getDeviceBindingListByAccountId(accountId, 0);
	}

	public List<DeviceBinding> getDeviceBindingListByAccountId(String accountId, int deleted) {
		List<DeviceBinding> list = null;
		// deleted is an int, so it is concatenated into the SQL and only accountId is bound.
		Cursor cursor = db.rawQuery("select * from " + tableName + " where accountId = ? and deleted = " + deleted, new String[] { String.valueOf(accountId) });
		list = new ArrayList<DeviceBinding>();
		while (cursor.moveToNext()) {
			DeviceBinding deviceBinding = getDeviceBinding(cursor);
			list.add(deviceBinding);
		}
		cursor.close();
		return list;
	}

	@Override
	public boolean update(DeviceBinding e) {
		return baseUpdate(tableName, getContentValues(e), uniqueIDName, e.getId());
	}

}
