/*
 * Reads and writes weight_record rows, mapping each WeightRecord field to the column of the same
 * name. add inserts or overwrites by id. The lookup methods return a matching record for a member
 * or device, falling back to an empty WeightRecord instead of null.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.WeightRecord;

import java.util.ArrayList;
import java.util.List;

public class TWeightRecord extends TBase<WeightRecord> {

	private String tableName = "weight_record";
	private String uniqueIDName = "id";

	public TWeightRecord(SQLiteDatabase db) {
		super(db, "weight_record", "id");
	}

	@Override
	public boolean add(WeightRecord record) {
		boolean result = false;
		Cursor cursor = baseGet(this.tableName, this.uniqueIDName, record.getId());
		if(cursor.getCount() == 0){
			result = baseAdd(this.tableName, getContentValues(record));
		}else{
			result = this.update(record);
		}
		cursor.close();
		return result;
	}

	public void delete(String id) {
		baseDelete(this.tableName, this.uniqueIDName, id);
	}

	public void deleteAll() {
		baseDeleteAll(this.tableName);
	}

	public void deleteWeightRecordWithAccountId(String accountId) {
		this.baseDelete(this.tableName, "accountId", accountId);
	}

	@Override
	public WeightRecord get(String id) {
		WeightRecord result = null;
		Cursor cursor = baseGet(this.tableName, this.uniqueIDName, id);
		if(cursor.moveToFirst()){
			result = getWeightRecord(cursor);
		}
		cursor.close();
		return result;
	}

	@Override
	public List<WeightRecord> getAll() {
		Cursor cursor = baseGetAll(this.tableName);
		List<WeightRecord> list = new ArrayList<WeightRecord>();
		while(cursor.moveToNext()){
			list.add(getWeightRecord(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * The descending sort with limit 1 picks the member's newest record by measurementDate. With
	 * none, a new empty WeightRecord is returned, never null.
	 */
	public WeightRecord getFirstWeightRecord(String memberId) {
		WeightRecord firstWeightRecord = new WeightRecord();

		String sql = "select * from " + this.tableName + " where memberId =? ";
		sql += " order by measurementDate desc limit 1";

		Cursor cursor = db.rawQuery(sql, new String [] {memberId});
		if (cursor.moveToNext()) {
			firstWeightRecord = getWeightRecord(cursor);
		}
		cursor.close();
		return firstWeightRecord;
	}

	/**
	 * Takes the first row of the baseGetCount cursor, or an empty WeightRecord when the cursor is
	 * empty.
	 */
	public WeightRecord getFirstWeightRecordByDeviceIdOrderByMeasurementDate(String deviceId) {
		WeightRecord wr = new WeightRecord();
		Cursor cursor = this.baseGetCount(this.tableName, "deviceId", deviceId, "measurementDate", 2);
		if (cursor.moveToNext()) {
			wr = getWeightRecord(cursor);
		}
		cursor.close();
		return wr;
	}

	public WeightRecord getFirstWeightRecordByMemberIdOrderByMeasurementDate(String memberId) {

		WeightRecord wr = new WeightRecord();
		Cursor cursor = this.baseGetCount(this.tableName, "memberId", memberId, "measurementDate", 1);
		if (cursor.moveToNext()) {
			wr = getWeightRecord(cursor);
		}
		cursor.close();

		return wr;
	}

	/**
	 * Returns one entry per member in list order, with an empty WeightRecord for a member without
	 * records, so indexes line up with members.
	 */
	public List<WeightRecord> getFirstWeightRecordListByListMember(List<Member> members) {
		List<WeightRecord> records = new ArrayList<WeightRecord>();
		for (int i = 0; i < members.size(); i++) {
			records.add(this.getFirstWeightRecordByMemberIdOrderByMeasurementDate(members.get(i).getId()));
		}
		return records;
	}

	/**
	 * Returns the member's records newest first by measurementDate.
	 */
	public List<WeightRecord> getWeightRecordListByMemberId(String memberId) {
		Cursor cursor = this.baseGetOrderBy(this.tableName, "memberId", memberId, "measurementDate desc");
		List<WeightRecord> list = new ArrayList<WeightRecord>();
		while(cursor.moveToNext()){
			list.add(getWeightRecord(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Reports a repeat when any row, of any member, has the same weight and measurementDate. The
	 * weight is written into the SQL as its Java text form, so the match is exact on that value.
	 */
	public boolean hasRepeatWeight(WeightRecord record) {
		String sql = "select * from " + this.tableName + " where weight = "+record.getWeight()+" and measurementDate = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(record.getMeasurementDate()) });
		int count = cursor.getCount();
		cursor.close();
		return count != 0;
	}
	
	@Override
	public boolean update(WeightRecord record) {
		return baseUpdate(this.tableName, getContentValues(record), this.uniqueIDName, record.getId());
	}
	
	/**
	 * Includes id, so update rewrites the key with its own value. Every other field, deleted
	 * included, maps to the column of the same name.
	 */
	private ContentValues getContentValues(WeightRecord record){
		ContentValues values = new ContentValues();
		values.put("id", record.getId());
		values.put("accountId", record.getAccountId());
		values.put("memberId", record.getMemberId());
		values.put("deviceId", record.getDeviceId());
		values.put("deviceSn", record.getDeviceSn());
		values.put("measurementDate", record.getMeasurementDate());
		values.put("weight", record.getWeight());
		values.put("bmi", record.getBmi());
		values.put("pbf", record.getPbf());
		values.put("wtstate", record.getWtstate());
		values.put("pbfstate", record.getPbfstate());
		values.put("resistance", record.getResistance());

		values.put("bodyWater", record.getBodyWater());
		values.put("muscle", record.getMuscle());
		values.put("bone", record.getBone());
		values.put("remark", record.getRemark());
		values.put("deleted", record.getDeleted());
		return values;
	}
	
	/**
	 * Needs every named column in the cursor, as the select * queries here supply. A missing
	 * column gives index -1.
	 */
	private WeightRecord getWeightRecord(Cursor cursor){
		WeightRecord entity = new WeightRecord();
		entity.setId(cursor.getString(cursor.getColumnIndex("id")));
		entity.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
		entity.setMemberId(cursor.getString(cursor.getColumnIndex("memberId")));
		entity.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
		entity.setDeviceSn(cursor.getString(cursor.getColumnIndex("deviceSn")));
		entity.setMeasurementDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		entity.setWeight(cursor.getDouble(cursor.getColumnIndex("weight")));
		entity.setBmi(cursor.getDouble(cursor.getColumnIndex("bmi")));
		entity.setPbf(cursor.getDouble(cursor.getColumnIndex("pbf")));
		entity.setWtstate(cursor.getInt(cursor.getColumnIndex("wtstate")));
		entity.setPbfstate(cursor.getInt(cursor.getColumnIndex("pbfstate")));
		entity.setResistance(cursor.getInt(cursor.getColumnIndex("resistance")));
		entity.setBodyWater(cursor.getDouble(cursor.getColumnIndex("bodyWater")));
		entity.setMuscle(cursor.getDouble(cursor.getColumnIndex("muscle")));
		entity.setBone(cursor.getDouble(cursor.getColumnIndex("bone")));
		entity.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		entity.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")));
		return entity;
	}
}
