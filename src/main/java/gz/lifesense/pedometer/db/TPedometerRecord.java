/*
 * Stores pedometer readings in the pedometer_record table and reads them back through TBase
 * helpers. Single records go through getContentValues and getPedometerRecord, and add acts as an
 * upsert keyed on id. addList bulk-inserts raw device readings inside one transaction, giving each
 * a freshly generated id. Rows enter with isUpload 0. getPedometerListNotUpload collects a
 * member's pending rows, and updateUploadTag then sets isUpload to 1 on all of that member's rows,
 * so an upload calls them in that order.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.util.PercentCalculator;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.protobufModel.CmdPedometerBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**计步器表操作类
 */
public class TPedometerRecord extends TBase<PedometerRecord>{
	
	private String tableName = "pedometer_record";
	private String uniqueIDName = "id";//id键
	
	public TPedometerRecord(SQLiteDatabase db){
		
		super(db, "pedometer_record", "id");
		
	}
	
	/**
	 * Key names must match those read in getPedometerRecord and written in addList, so rows stored
	 * either way read back the same.
	 */
	private ContentValues getContentValues(PedometerRecord obj) {

		ContentValues v = new ContentValues();
		
		v.put("id",           		    	obj.getId());
		v.put("accountId",		    		obj.getAccountId());
		v.put("memberId",		    		obj.getMemberId());
		v.put("deviceId",		       		obj.getDeviceId());
		v.put("deviceSn", 	    	    	obj.getDeviceSn());
		v.put("measurementDate", 	      	obj.getMeasurementDate());
		v.put("steps", 						obj.getSteps());
		v.put("calories", 					obj.getCalories());
		v.put("distance",		    		obj.getDistance());
		v.put("exerciseTime",		    	obj.getExerciseTime());
		v.put("battery",		    		obj.getBattery());
		v.put("sleepStatus",		    	obj.getSleepStatus());
		v.put("intensityLevel",		    	obj.getIntensityLevel());
		v.put("examount",		    		obj.getExamount());
		v.put("remark",		    			obj.getRemark());
		v.put("deleted",		    		obj.getDeleted());
		v.put("isUpload",		    		obj.isUpload());
		v.put("batteryVoltage",		    	obj.getBatteryVoltage());
		
		return v;
	}
	
	
	/**
	 * Reads the current cursor row without moving it. Every column named here must be present in
	 * the cursor, or getColumnIndex yields -1 and the getter fails.
	 */
	private PedometerRecord getPedometerRecord(Cursor c){
		
		PedometerRecord pr = new PedometerRecord();
		pr.setId(c.getString(c.getColumnIndex(uniqueIDName)));
		pr.setAccountId(c.getString(c.getColumnIndex("accountId")));
		pr.setMemberId(c.getString(c.getColumnIndex("memberId")));
		pr.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
		pr.setDeviceSn(c.getString(c.getColumnIndex("deviceSn")));
		pr.setMeasurementDate(c.getString(c.getColumnIndex("measurementDate")));
		pr.setSteps(c.getInt(c.getColumnIndex("steps")));
		pr.setCalories(c.getDouble(c.getColumnIndex("calories")));
		pr.setDistance(c.getDouble(c.getColumnIndex("distance")));
		pr.setExerciseTime(c.getInt(c.getColumnIndex("exerciseTime")));
		pr.setBattery(c.getInt(c.getColumnIndex("battery")));
		pr.setSleepStatus(c.getInt(c.getColumnIndex("sleepStatus")));
		pr.setIntensityLevel(c.getInt(c.getColumnIndex("intensityLevel")));
		pr.setExamount(c.getInt(c.getColumnIndex("examount")));
		pr.setRemark(c.getString(c.getColumnIndex("remark")));
		pr.setDeleted(c.getInt(c.getColumnIndex("deleted")));
		pr.setUpload(c.getInt(c.getColumnIndex("isUpload")));
		pr.setBatteryVoltage(c.getDouble(c.getColumnIndex("batteryVoltage")));
		
		return pr;
	}

	/**
	 * Upsert keyed on id: an existing row is overwritten through update, otherwise a new row is
	 * inserted.
	 */
	@Override
	public boolean add(PedometerRecord obj) {
		
		Cursor cursor = baseGet(tableName, uniqueIDName, obj.getId());//获取的是id
		
		boolean result;
		
		if(cursor.getCount()==0){//不存在，添加
			
			result = baseAdd(tableName, this.getContentValues(obj));
			
		}else{//存在，更新
			
			result = update(obj);
		}
		
		cursor.close();
		
		return result;
	}

	/**
	 * Bulk insert with no existence check: each reading gets a new id from ApiUtils.randomToken,
	 * so passing the same list twice stores each reading twice. Returns true after committing,
	 * including for an empty list. A null list throws inside the try, which yields false.
	 */
	public boolean addList(String accountId, String memberId, String deviceId, String deviceSn,List<CmdPedometerBase> list){
		
		// The zero-padded, fixed-width pattern makes measurementDate strings sort in time order,
		// which the measurementDate-ordered queries rely on. A new formatter per call keeps
		// SimpleDateFormat, which is not thread-safe, out of shared state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// One transaction covers the whole batch: all rows commit together, or none do if an
		// exception escapes.
		db.beginTransaction();
		
		try {
			
			for(int i=0; i<list.size(); i++){
				
				CmdPedometerBase cp = list.get(i);
				
				ContentValues values = new ContentValues();
				
				values.put("id",           		    	ApiUtils.randomToken());
				values.put("accountId",		    		accountId);
				values.put("memberId",		    		memberId);
				values.put("deviceId",		       		deviceId);
				values.put("deviceSn", 	    	    	deviceSn);
				values.put("measurementDate", 	      	sdf.format(cp.MeasurementDate));
				values.put("steps", 					cp.Step);
				values.put("calories", 					cp.Calories);
				values.put("distance",		    		cp.Distance);
				values.put("exerciseTime",		    	cp.Exercise_time);
				
				// The battery value is derived from the device Status by passing its decimal
				// string to PercentCalculator.lowThreeBits.
				int battery = PercentCalculator.lowThreeBits(cp.Status+"");
				
				values.put("battery",		    		battery);
				// Fields the reading does not carry get zero or empty defaults. isUpload 0 queues
				// the row for getPedometerListNotUpload.
				values.put("sleepStatus",		    	0);
				values.put("intensityLevel",		    0);
				values.put("examount",		    		cp.Examount);
				values.put("remark",		    		"");
				values.put("deleted",		    		0);
				values.put("isUpload",		    		0);
				values.put("batteryVoltage",		    cp.BatteryVoltage);
				
				// SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
				// so such a row is skipped without aborting the batch.
				db.insert(tableName, null, values);
				
			}
			
			// Without this mark, endTransaction in the finally block rolls back every insert.
			db.setTransactionSuccessful();
			
		} catch (Exception e) {

			// The finally block still runs endTransaction, and because setTransactionSuccessful
			// was never reached, the whole batch is discarded.
			return false;
			
		}finally{
			
			db.endTransaction();
		}
		
		return true;
	}
	
	public void delete(String id) {
		
		baseDelete(tableName, uniqueIDName, id);
	}
	
	public void deleteAll(){
		
		
		baseDeleteAll(tableName);
	}
	
	/**
	 * Removes every record stored under the account, across all of its members.
	 */
	public void deletePedometerRecordWithAccountId(String accountId){
		
		baseDelete(tableName,"accountId",accountId);
	}
	

	/**
	 * Returns null when no row has this id; only the first match is read.
	 */
	@Override
	public PedometerRecord get(String id) {

		Cursor cursor = baseGet(tableName, uniqueIDName, id);
		
		PedometerRecord pr = null;
		
		if(cursor.moveToFirst()){

			pr = getPedometerRecord(cursor);

		}
		
		cursor.close();
		
		return pr;
	}

	@Override
	public List<PedometerRecord> getAll() {
		
		Cursor cursor = baseGetAll(tableName);
		
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		
		while(cursor.moveToNext()){

			list.add(getPedometerRecord(cursor));

		}
		
		cursor.close();

		return list;
	}

	@Override
	public boolean update(PedometerRecord obj) {
		
		return baseUpdate(tableName, getContentValues(obj), uniqueIDName, obj.getId());
	}

	/**
	 * Returns one entry per member, in the same order. A member with no records gets a blank
	 * PedometerRecord rather than null, so the result size always equals listMember.size().
	 */
	public List<PedometerRecord> getFirstPedometerListByListMember(List<Member> listMember){
		
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		
		for(int i=0; i<listMember.size(); i++){
			
			Member member = listMember.get(i);
			
			PedometerRecord pr1 = getFirstPedometerByMemberIdOrderByMeasurementDate(member.getId());
			
			list.add(pr1);
			
		}
		
		return list;
	}
	/**
	 * Only the first cursor row is read. When the member has no rows, a blank PedometerRecord is
	 * returned instead of null, unlike get.
	 */
	public PedometerRecord getFirstPedometerByMemberIdOrderByMeasurementDate(String memberId) {
		
			Cursor cursor = baseGetCount(tableName, "memberId", memberId, "measurementDate",1);
		
			PedometerRecord pr = new PedometerRecord();
			
			if(cursor.moveToFirst()){

				pr = getPedometerRecord(cursor);

			}
			
			cursor.close();
			
			return pr;
	}
	
	/**
	 * Same pattern keyed on deviceId: a blank record, not null, comes back when nothing matches.
	 */
	public PedometerRecord getFirstPedometerByDeviceIdOrderByMeasurementDate(String deviceId) {
		
		Cursor cursor = baseGetCount(tableName, "deviceId", deviceId, "measurementDate",2);
	
		PedometerRecord pr = new PedometerRecord();
		
		if(cursor.moveToFirst()){
			
			pr = getPedometerRecord(cursor);
			
		}
		
		cursor.close();
		
		return pr;
	}

	
	/**
	 * Returns all of a member's records, with measurementDate passed as the ordering column. An
	 * unknown member yields an empty list.
	 */
	public List<PedometerRecord> getPedometerListByMemberId(String memberId) {
		
		Cursor cursor = baseGetOrderBy(tableName, "memberId", memberId, "measurementDate");
		
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		
		PedometerRecord obj = null;
		
		while(cursor.moveToNext()){
			
			obj = getPedometerRecord(cursor);

			list.add(obj);

		}
		
		cursor.close();

		return list;
	}
	
	/**
	 * memberId is bound as a selection argument; only tableName and the fixed isUpload=0 condition
	 * are built into the SQL text.
	 */
	public List<PedometerRecord> getPedometerListNotUpload(String memberId) {
		
		String sql = "select * from "+tableName+" where memberId = ? and "+"isUpload=0";
		
		Cursor cursor = this.db.rawQuery(sql, new String[]{String.valueOf(memberId)});
		
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		
		PedometerRecord obj = null;
		
		while(cursor.moveToNext()){
			
			obj = getPedometerRecord(cursor);

			list.add(obj);

		}
		
		cursor.close();

		return list;
	}
	
	/**
	 * Sets isUpload to 1 on every row of the member, not only on the rows an earlier
	 * getPedometerListNotUpload call returned. Returns how many rows changed, which is 0 when the
	 * member has none.
	 */
	public int updateUploadTag(String memberId) {
		ContentValues values = new ContentValues(); 
		values.put("isUpload", 1); 
		return  db.update(tableName, values, "memberId=?", new String[]{memberId});
	}

	
}
