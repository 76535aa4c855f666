/*
 * Maps Device objects to rows of the device table, keyed by the id column, and back.
 * getContentValues and getDevice must stay in step: the eleven columns written are the eleven
 * read, and qrCode is stored under the lowercase column qrcode. add upserts by id, get returns
 * null when no row matches, and getAll returns an empty list for an empty table.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.model.Device;

import java.util.ArrayList;
import java.util.List;

public class TDevice extends TBase<Device> {

	/**
	 * These private fields shadow the inherited ones with the same values, and the methods here
	 * use these.
	 */
	private String tableName = "device";
	private String uniqueIDName = "id";

	public TDevice(SQLiteDatabase db) {
		super(db, "device", "id");
	}

	private ContentValues getContentValues(Device device) {
		ContentValues values = new ContentValues();
		values.put("id", device.getId());
		values.put("sn", device.getSn());
		values.put("qrcode", device.getQrCode());
		values.put("deviceType", device.getDeviceType());
		values.put("deviceName", device.getDeviceName());
		values.put("modelNum", device.getModelNum());
		values.put("picture", device.getPicture());
		values.put("communicationType", device.getCommunicationType());
		values.put("maxUserQuantity", device.getMaxUserQuantity());
		values.put("mac", device.getMac());
		values.put("validVoltage", device.getValidVoltage());
		return values;
	}

	private Device getDevice(Cursor cursor) {
		Device device = new Device();
		device.setId(cursor.getString(cursor.getColumnIndex(uniqueIDName)));
		device.setSn(cursor.getString(cursor.getColumnIndex("sn")));
		device.setQrCode(cursor.getString(cursor.getColumnIndex("qrcode")));
		device.setDeviceType(cursor.getString(cursor.getColumnIndex("deviceType")));
		device.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
		device.setModelNum(cursor.getString(cursor.getColumnIndex("modelNum")));
		device.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
		device.setCommunicationType(cursor.getInt(cursor.getColumnIndex("communicationType")));
		device.setMaxUserQuantity(cursor.getInt(cursor.getColumnIndex("maxUserQuantity")));
		device.setMac(cursor.getString(cursor.getColumnIndex("mac")));
		// validVoltage is the only real-valued column; communicationType and maxUserQuantity are
		// read as ints and the rest as strings.
		device.setValidVoltage(cursor.getDouble(cursor.getColumnIndex("validVoltage")));
		return device;
	}

	@Override
	public boolean add(Device e) {
		// If one or more rows already have this id, the object is written through update, so add
		// never creates a duplicate id.
		Cursor cursor = baseGet(tableName, uniqueIDName, e.getId());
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
	public Device get(String id) {
		Device device = null;
		Cursor cursor = baseGet(tableName, uniqueIDName, id);
		if (cursor.moveToFirst()) {
			device = getDevice(cursor);
		}
		cursor.close();
		return device;
	}

	@Override
	public List<Device> getAll() {
		List<Device> list = null;
		Cursor cursor = baseGetAll(tableName);
		list = new ArrayList<Device>();
		// Starting from before the first row, moveToNext visits each row once; an empty table
		// yields an empty list, never null.
		while (cursor.moveToNext()) {
			Device i = getDevice(cursor);
			list.add(i);
		}
		cursor.close();
		return list;
	}

	@Override
	public boolean update(Device e) {
		return baseUpdate(tableName, getContentValues(e), uniqueIDName, e.getId());
	}
}
