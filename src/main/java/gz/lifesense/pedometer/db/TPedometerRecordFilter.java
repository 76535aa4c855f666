/*
 * Keeps pedometer_record_filter, a summary of raw pedometer_record rows in two grains: hourly rows
 * with filterType 0 and daily rows with filterType 1, each dated at the start of its hour or day.
 * initData rebuilds the summary from the member's last daily row onward and turns hourly running
 * totals into per-hour increases. getList and getTotalData then read these rows back as per-hour
 * or per-weekday sums for one member. Dates are compared as text, so stored measurementDate values
 * must use the "yyyy-MM-dd HH:mm:ss" form that dayStartFormat and the SQL strftime calls produce.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.db.DBManager.FilterType;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.PedometerRecordFilter;
import gz.lifesense.pedometer.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TPedometerRecordFilter extends TBase<PedometerRecordFilter> {

	private String tableName = "pedometer_record_filter";
	private String uniqueIDName = "id";

	public TPedometerRecordFilter(SQLiteDatabase db) {
		super(db, "pedometer_record_filter", "id");
	}

	@Override
	public boolean add(PedometerRecordFilter entity) {
		boolean result = false;
		Cursor cursor = baseGet(this.tableName, this.uniqueIDName, entity.getId());
		if(cursor.getCount() == 0){
			result = baseAdd(this.tableName, getContentValues(entity));
		}else{
			result = this.update(entity);
		}
		cursor.close();
		return result;
	}

	/**
	 * Appends a filterType test using the enum's ordinal with no space added, so the incoming
	 * fragment must end where SQL can split tokens, as the closing parenthesis does in
	 * getAvgDatas.
	 */
	public String addSql(String sql, FilterType type) {
    	sql += "and filterType=" + type.ordinal();
		return sql;
	}

	public void delete(String id) {
		baseDelete(this.tableName, this.uniqueIDName, id);
	}

	public void deleteAll() {
		baseDeleteAll(this.tableName);
	}

	/**
	 * Removes every row of the account, hourly and daily alike, since no filterType is tested.
	 */
	public void deleteTPedometerAvgWithAccountId(String accountId) {
		baseDelete(this.tableName, "accountId", accountId);
	}

	@Override
	public PedometerRecordFilter get(String id) {
		PedometerRecordFilter result = null;
		Cursor cursor = baseGet(this.tableName, this.uniqueIDName, id);
		if(cursor.moveToFirst()){
			result = getPedometerRecordFilter(cursor);
		}
		cursor.close();
		return result;
	}

	/**
	 * Counts the member's rows of both filter types dated after the last second of the given day.
	 * dayStartFormat first cuts the date to its midnight, then strftime sets the time to 23:59:59,
	 * so a row at 00:00:00 of the next day is the first to count.
	 */
	public int getAfterCount(String memberId, Date date) {
		int count = 0;
		String currentDate = dayStartFormat.format(date);
		String cSql = "select count(0) as count from pedometer_record_filter where memberId = ?"
				+ " and measurementDate > strftime('%Y-%m-%d 23:59:59', ?);";

		Cursor cursor = db.rawQuery(cSql, new String[] { memberId, currentDate });
		while(cursor.moveToNext()){
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	@Override
	public List<PedometerRecordFilter> getAll() {
		Cursor cursor = baseGetAll(this.tableName);
		List<PedometerRecordFilter> list = new ArrayList<PedometerRecordFilter>();
		while(cursor.moveToNext()){
			list.add(getPedometerRecordFilter(cursor));
		}
		cursor.close();
		return list;
	}

	public List<PedometerRecordFilter> getAvg() {
		Cursor cursor = baseGetAll(this.tableName);
		List<PedometerRecordFilter> list = new ArrayList<PedometerRecordFilter>();
		while(cursor.moveToNext()){
			list.add(getPedometerRecordFilter(cursor));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Returns one row per calendar day for the member, from beginDate through one month later,
	 * with both ends included by between. The added filter is always FilterType.Day, whatever
	 * filterType is passed. With select * and group by, which row of a day comes back is not fixed
	 * by the query.
	 */
	public List<PedometerRecordFilter> getAvgDatas(FilterType filterType, String memberId, String beginDate) {
		List<PedometerRecordFilter> list = new ArrayList<PedometerRecordFilter>();
		String format = "%Y-%m-%d";
		switch (filterType) {
		case Hour:
			
			break;
		case Day:
			
			break;
		}
		String sql = "select * from pedometer_record_filter where memberId=? ";
		sql += addSql("and measurementDate between datetime(?) and datetime(?, '+1 month')", FilterType.Day);

		sql += " group by strftime(?, measurementDate)  order by measurementDate asc";
		// Arguments follow the placeholders: memberId, beginDate for the lower bound, beginDate
		// again for the one-month upper bound, then the grouping format.
		Cursor cursor = db.rawQuery(sql, new String[] { memberId, beginDate, beginDate, format });
		LogUtils.logInfo("cursorSize", cursor.getCount()+"   "+sql+"   "+beginDate);
		while(cursor.moveToNext()){
			list.add(getPedometerRecordFilter(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Counts the member's rows of both filter types dated before the midnight that starts the
	 * given day.
	 */
	public int getBeforeCount(String memberId, Date date) {
		int count = 0;
		String currentDate = dayStartFormat.format(date);
		String cSql = "select count(0) as count from pedometer_record_filter where memberId = ?"
				+ " and measurementDate < strftime('%Y-%m-%d 00:00:00', ?);";

		Cursor cursor = db.rawQuery(cSql, new String[] { memberId, currentDate });
		while(cursor.moveToNext()){
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	/**
	 * Returns sums keyed by position. When weekly is true, the key is strftime('%w') of each daily
	 * row in the Monday-to-Sunday week holding date ("0" for Sunday through "6"). Otherwise the
	 * key is the hour offset of each hourly row from that day's midnight. Each float[] holds
	 * steps, distance and calories in that order, which differs from the select order. Days or
	 * hours without rows get no key.
	 */
	public HashMap<String, float[]> getList(String memberId, Date date, boolean weekly) {
		String currentDate = dayStartFormat.format(date);
		HashMap<String, float[]> map = new HashMap<String, float[]>();
		
		String cSql = "select strftime('%w', measurementDate) as i, strftime('%Y-%m-%d 00:00:00', measurementDate) as mDate, sum(steps) as steps, sum(calories) as calories, sum(distance) as distance from pedometer_record_filter "
				+ "where measurementDate >= datetime(?, 'start of day', '-6 day', 'weekday 1') and measurementDate <= datetime(?, 'start of day', '+0 day', 'weekday 0') AND filterType = 1 and memberId=? "
				+ "group by mDate order by mDate";
		
		// Week bounds: going back six days and then forward to the next Monday lands on the Monday
		// of date's week. For a Wednesday, minus six gives the previous Thursday and 'weekday 1'
		// the Monday two days before date. 'weekday 0' moves forward to that week's Sunday at
		// 00:00:00, and Sunday's daily row, dated at midnight, still falls inside the bound.
		String[] args = new String[] { currentDate, currentDate, memberId };
		if(!weekly){
			cSql = "select (strftime('%s', measurementDate) - strftime('%s', strftime('%Y-%m-%d 00:00:00', ?)))/3600 as i, strftime('%Y-%m-%d %H:00:00', measurementDate) as mDate,"
					+ "sum(steps) as steps, sum(calories) as calories, sum(distance) as distance from pedometer_record_filter where (strftime('%Y-%m-%d 00:00:00', measurementDate) = strftime('%Y-%m-%d 00:00:00', ?) or strftime('%Y-%m-%d %H:00:00', measurementDate) = strftime('%Y-%m-%d 00:00:00', date(?,'+1 day'))) AND filterType = 0 and memberId=? "
					+ " group by mDate order by mDate";
			// The hour index is the seconds from the day's midnight divided by 3600 as integers,
			// so a 14:00 row gives 50400 / 3600 = 14. The row at the next day's 00:00:00 is also
			// taken and gets index 24. The arguments fill the index, the same-day test, the
			// next-day test and memberId, in that order.
			args = new String[] { currentDate, currentDate, currentDate, memberId };
		}
		
		Cursor cursor = db.rawQuery(cSql, args);
		while (cursor.moveToNext()) {
			map.put(cursor.getString(cursor.getColumnIndex("i")), new float[] { 
				cursor.getFloat(cursor.getColumnIndex("steps")), 
				cursor.getFloat(cursor.getColumnIndex("distance")),
				cursor.getFloat(cursor.getColumnIndex("calories")), });
		}
		cursor.close();
		
		return map;
	}

	/**
	 * Sums the member's daily rows either over the same Monday-to-Sunday week as getList or, when
	 * weekly is false, for the row dated at midnight of date. The result holds steps, distance and
	 * calories in that order. It stays all zeros unless the cursor has a row.
	 */
	public float[] getTotalData(String memberId, Date date, boolean weekly) {
		String currentDate = dayStartFormat.format(date);
		float[] pedometerRecordArr = new float[3];
		
		String cSql = "select sum(steps) as steps, sum(calories) as calories, sum(distance) as distance from pedometer_record_filter where measurementDate >= datetime(?, 'start of day', '-6 day', 'weekday 1') and measurementDate <= datetime(?, 'start of day', '+0 day', 'weekday 0') AND filterType = 1 and memberId=?";
		String[] args = new String[] { currentDate, currentDate, memberId };
		if(!weekly){
			cSql = "select sum(steps) as steps, sum(calories) as calories, sum(distance) as distance from pedometer_record_filter where measurementDate = strftime('%Y-%m-%d 00:00:00', ?) AND filterType =1 and memberId=?";
			args = new String[] { currentDate, memberId };
		}
		
		Cursor cursor = db.rawQuery(cSql, args);
		if (cursor.moveToNext()) {
			pedometerRecordArr[0] = cursor.getFloat(cursor.getColumnIndex("steps"));
			pedometerRecordArr[1] = cursor.getFloat(cursor.getColumnIndex("distance"));
			pedometerRecordArr[2] = cursor.getFloat(cursor.getColumnIndex("calories"));
		}
		cursor.close();

		return pedometerRecordArr;
	}

	/**
	 * The delete and both inserts are not limited to memberId, and getHourList reads every member.
	 * So rows of all members dated on or after the member's last daily row are removed and
	 * recreated from pedometer_record. That last day itself is rebuilt too, since it matches with
	 * >=.
	 */
	public void initData(String memberId) {
		String lastMeasurementDate = getLastMeasurementDate(memberId);
		LogUtils.logInfo("P_initData", "lastMeasurementDate");
		List<PedometerRecord> hourList = getHourList(lastMeasurementDate);
		LogUtils.logInfo("P_initData", "hourList "+hourList.size());
		List<PedometerRecord> newHourList = new ArrayList<PedometerRecord>();

		PedometerRecord prevR = null;
		for (int i = 0; i < hourList.size(); i++) {
			PedometerRecord r = hourList.get(i);
			// The copy keeps this hour's raw running totals before r is reduced below, so the next
			// hour subtracts the raw total and not the increase. For example, raw totals of 300,
			// 750 and 900 steps in hours 8, 9 and 10 of one day are stored as 300, 450 and 150.
			PedometerRecord copy = new PedometerRecord();
			copy.setId(r.getId());
			copy.setMemberId(r.getMemberId());
			copy.setDeviceId(r.getDeviceId());
			copy.setSteps(r.getSteps());
			copy.setCalories(r.getCalories());
			copy.setDistance(r.getDistance());

			// hourly rows of the same day, member and device hold running totals; keep only the increase
			if (prevR != null && prevR.getMemberId().equals(r.getMemberId()) && prevR.getDeviceId() != null && r.getDeviceId() != null) {
				// The id is the yyyymmdd day from getHourList, so the first hour of each day keeps
				// its full raw total; rows without a deviceId are never reduced.
				if (prevR.getDeviceId().equals(r.getDeviceId()) && prevR.getId().equals(r.getId())) {
					r.setSteps((r.getSteps() - prevR.getSteps()));
					r.setCalories((r.getCalories() - prevR.getCalories()));
					r.setDistance((r.getDistance() - prevR.getDistance()));
				}
			}
			newHourList.add(r);

			prevR = copy;
		}
		LogUtils.logInfo("P_initData", "newHourList");
		// Clears older summary rows of both types from that date on so the inserts below do not
		// duplicate them.
		String delSql = "delete from pedometer_record_filter where measurementDate >= ?";
		db.execSQL(delSql, new String[] { lastMeasurementDate });
		LogUtils.logInfo("P_initData", "delete");

		for (int i = 0; i < newHourList.size(); i++) {
			PedometerRecord record = newHourList.get(i);
			Object[] objs = new Object[] {
					record.getAccountId(),
					record.getMemberId(),
					record.getDeviceId(),
					record.getDeviceSn(),
					record.getMeasurementDate(),
					record.getSteps(),
					record.getCalories(),
					record.getDistance(),
					record.getExerciseTime(),
					record.getBattery(),
					record.getSleepStatus(),
					record.getIntensityLevel(),
					record.getExamount(),
					record.getRemark(), };
			// Writes hourly rows with filterType 0, dated at the hour start that getHourList
			// returns as measurementDate.
			String sql = "INSERT INTO pedometer_record_filter (accountId, memberId, deviceId, deviceSn, measurementDate, steps, calories, distance, "
					+ "exerciseTime, battery, sleepStatus, intensityLevel,examount,remark,filterType) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,0)";
    		db.execSQL(sql, objs);
		}
		
		LogUtils.logInfo("P_initData", "insert hourList");

		// Builds daily rows: for each member, device and day, the pedometer_record row with the
		// most steps, dated at midnight with filterType 1. The not exists clause drops any row
		// beaten by a larger step count on the same day, so the day's maximum raw total is stored
		// rather than a sum of hourly increases. The group by keeps one row when several rows tie.
		String insertSql = "INSERT INTO pedometer_record_filter (accountId, memberId, deviceId, deviceSn, measurementDate, steps, calories, distance, exerciseTime, battery, sleepStatus, intensityLevel,examount,remark,filterType)"
				+ "select p.accountId, p.memberId, p.deviceId, p.deviceSn, "
				+ "strftime('%Y-%m-%d 00:00:00', measurementDate) as mDate, p.steps, p.calories, distance, p.exerciseTime, p.battery, p.sleepStatus, p.intensityLevel,p.examount,p.remark,1 as filterType from pedometer_record p "
				+ "where measurementDate >=? and not exists(select 1 from pedometer_record where measurementDate >=? and strftime('%Y-%m-%d 00:00:00', measurementDate) = strftime('%Y-%m-%d 00:00:00', p.measurementDate) "
				+ "AND deviceId = p.deviceId AND memberId = p.memberId AND steps > p.steps) "
				+ "GROUP by memberId, deviceId, mDate order by mDate";
		db.execSQL(insertSql, new String[] { lastMeasurementDate, lastMeasurementDate });
		
		LogUtils.logInfo("P_initData", "insert dayList");
		
	}
	
	public void initData_backup() {
	}

	@Override
	public boolean update(PedometerRecordFilter record) {
		// getContentValues also puts id, so the key is written back with the same value.
		return baseUpdate(this.tableName, getContentValues(record), this.uniqueIDName, record.getId());
	}
	
	private ContentValues getContentValues(PedometerRecordFilter record){
		ContentValues values = new ContentValues();
		values.put("id", record.getId());
		values.put("accountId", record.getAccountId());
		values.put("memberId", record.getMemberId());
		values.put("deviceId", record.getDeviceId());
		values.put("deviceSn", record.getDeviceSn());
		values.put("measurementDate", record.getMeasurementDate());
		values.put("steps", record.getSteps());
		values.put("calories", record.getCalories());
		values.put("distance", record.getDistance());
		values.put("exerciseTime", record.getExerciseTime());

		values.put("battery", record.getBattery());
		values.put("sleepStatus", record.getSleepStatus());
		values.put("intensityLevel", record.getIntensityLevel());
		values.put("examount", record.getExamount());
		values.put("remark", record.getRemark());
		values.put("filterType", record.getFilterType());
		return values;
	}
	
	private List<PedometerRecord> getHourList(String lastMeasurementDate){
		// This is the same max-per-group selection as the daily insert, per hour instead of per
		// day. Column 0 is the day as yyyymmdd and column 5 is the hour start; the index order
		// below must follow this select list. Rows come per member and device, hour by hour, so
		// initData compares each with the previous hour of the same band.
		Cursor cursor = db.rawQuery("select strftime('%Y%m%d', measurementDate) as id, p.accountId, p.memberId, p.deviceId, p.deviceSn, strftime('%Y-%m-%d %H:00:00', measurementDate) as mDate, p.steps, p.calories, "
				+ "distance, p.exerciseTime, p.battery, p.sleepStatus, p.intensityLevel,p.examount,p.remark,0 as filterType from pedometer_record p "
				+ "where p.measurementDate >= ? and not exists"
				+ "(select 1 from pedometer_record where measurementDate >= ? and strftime('%Y-%m-%d %H:00:00', measurementDate) = strftime('%Y-%m-%d %H:00:00', p.measurementDate) "
				+ "AND deviceId = p.deviceId AND memberId = p.memberId AND steps > p.steps) "
				+ "GROUP by memberId, deviceId, mDate order by memberId, deviceId, mDate", new String[]{lastMeasurementDate, lastMeasurementDate});
		List<PedometerRecord> list = new ArrayList<PedometerRecord>();
		while(cursor.moveToNext()){
			PedometerRecord record = new PedometerRecord();
			record.setId(cursor.getString(0));
			record.setAccountId(cursor.getString(1));
			record.setMemberId(cursor.getString(2));
			record.setDeviceId(cursor.getString(3));
			record.setDeviceSn(cursor.getString(4));
			record.setMeasurementDate(cursor.getString(5));
			record.setSteps(cursor.getInt(6));
			record.setCalories(cursor.getDouble(7));
			record.setDistance(cursor.getDouble(8));
			record.setExerciseTime(cursor.getInt(9));
			record.setBattery(cursor.getInt(10));
			record.setSleepStatus(cursor.getInt(11));
			record.setIntensityLevel(cursor.getInt(12));
			record.setExamount(cursor.getInt(13));
			record.setRemark(cursor.getString(14));
			list.add(record);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Returns the latest daily row of the member dated no later than today by SQLite's 'now',
	 * which is UTC. max() over no rows gives one NULL row, so getString returns null, and the
	 * fixed early date makes initData rebuild from that point.
	 */
	private String getLastMeasurementDate(String memberId){
		String lastMeasurementDate = "";
		Cursor cursor = db.rawQuery("select max(measurementDate) from pedometer_record_filter where memberId=? and filterType=1 "
				+ "and strftime('%Y-%m-%d 00:00:00', measurementDate) <= strftime('%Y-%m-%d 00:00:00', 'now')", new String[]{memberId});
		while(cursor.moveToNext()){
			lastMeasurementDate = cursor.getString(0);
		}
		cursor.close();
		if(lastMeasurementDate == null || lastMeasurementDate.length() == 0){
			lastMeasurementDate = "2010-01-01 00:00:00";
		}
		return lastMeasurementDate;
	}
	
	/**
	 * Reads by column name, so the cursor must carry all of these columns, as select * does; a
	 * missing name gives index -1.
	 */
	private PedometerRecordFilter getPedometerRecordFilter(Cursor cursor){
		PedometerRecordFilter entity = new PedometerRecordFilter();
		entity.setId(cursor.getString(cursor.getColumnIndex("id")));
		entity.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
		entity.setMemberId(cursor.getString(cursor.getColumnIndex("memberId")));
		entity.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
		entity.setDeviceSn(cursor.getString(cursor.getColumnIndex("deviceSn")));
		entity.setMeasurementDate(cursor.getString(cursor.getColumnIndex("measurementDate")));
		entity.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
		entity.setCalories(cursor.getDouble(cursor.getColumnIndex("calories")));
		entity.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));
		entity.setExerciseTime(cursor.getInt(cursor.getColumnIndex("exerciseTime")));

		entity.setBattery(cursor.getInt(cursor.getColumnIndex("battery")));
		entity.setSleepStatus(cursor.getInt(cursor.getColumnIndex("sleepStatus")));
		entity.setIntensityLevel(cursor.getInt(cursor.getColumnIndex("intensityLevel")));
		entity.setExamount(cursor.getInt(cursor.getColumnIndex("examount")));
		entity.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
		entity.setFilterType(cursor.getInt(cursor.getColumnIndex("filterType")));
		return entity;
	}
	
	/**
	 * Formats a Date as its day at 00:00:00 in the default time zone, so the counting and chart
	 * queries compare whole days.
	 */
	private SimpleDateFormat dayStartFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
	
}
