/*
 * Stores and queries averaged weight measurements per member in the weight_record_avg SQLite
 * table, built on the TBase helpers. Rows move to and from WeightRecordAvg objects through
 * getWeightRecordAvg and getContentValues, which use the same column names. add works as an upsert
 * that falls back to update. The query methods filter by member, date and an avgType code taken
 * from the AvgType ordinal: Year and Season views read month rows, and the other views read day
 * rows. Each method that opens a cursor closes it before returning.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.db.DBManager.AvgType;
import gz.lifesense.pedometer.model.WeightRecordAvg;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* 功能 : 体重记录平均表<br> 
 */
public class TWeightRecordAvg extends TBase<WeightRecordAvg> {
	private String TAG="TWeightRecordAvg";
	/**
	 * Table name used by every base* call in this class; the raw queries spell the same name
	 * inline.
	 */
	private String tableName="weight_record_avg";
	private String uniqueIDName="id";
	
	public TWeightRecordAvg(SQLiteDatabase db) {
		super(db, "bp_record", "id");
	}
	
	/**
	 * 通过Cursor获取WeightRecordAvg对象
	 * @param c Cursor
	 * @return WeightRecordAvg
	 */
	private WeightRecordAvg getWeightRecordAvg(Cursor c){
		// Reads each column by name, so the mapping holds for any select * cursor on this table
		// whatever the column order; the caller must already have moved the cursor onto a row.
		WeightRecordAvg record=new WeightRecordAvg();
		record.setId(c.getString(c.getColumnIndex("id")));
		record.setAccountId(c.getString(c.getColumnIndex("accountId")));
		record.setMemberId(c.getString(c.getColumnIndex("memberId")));
		record.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
		record.setDeviceSn(c.getString(c.getColumnIndex("deviceSn")));
		record.setMeasurementDate(c.getString(c.getColumnIndex("measurementDate")));
		
		record.setWeight(c.getDouble(c.getColumnIndex("weight")));
		record.setBmi(c.getDouble(c.getColumnIndex("bmi")));
		record.setPbf(c.getDouble(c.getColumnIndex("pbf")));
		record.setWtstate(c.getInt(c.getColumnIndex("wtstate")));
		record.setPbfstate(c.getInt(c.getColumnIndex("pbfstate")));
		record.setResistance(c.getInt(c.getColumnIndex("resistance")));
		record.setBodyWater(c.getDouble(c.getColumnIndex("bodyWater")));
		record.setMuscle(c.getDouble(c.getColumnIndex("muscle")));
		record.setBone(c.getDouble(c.getColumnIndex("bone")));
		record.setRemark(c.getString(c.getColumnIndex("remark")));
		record.setDeleted(c.getInt(c.getColumnIndex("deleted")));
		record.setAvgType(c.getInt(c.getColumnIndex("avgType")));
		return record;
	}
	
	/**
	 * 获取WeightRecordAvg对象的ContentValues
	 * @param recordAvg WeightRecordAvg
	 * @return ContentValues
	 */
	private ContentValues getContentValues(WeightRecordAvg recordAvg){
		// The keys here match the columns read in getWeightRecordAvg. id is included, so update writes
		// the same id back.
		ContentValues cv=new ContentValues();		
		cv.put("id",recordAvg.getId());
		cv.put("accountId",recordAvg.getAccountId());
		cv.put("memberId",recordAvg.getMemberId());
		cv.put("deviceId",recordAvg.getDeviceId());
		cv.put("deviceSn",recordAvg.getDeviceSn());
		cv.put("measurementDate",recordAvg.getMeasurementDate());
		cv.put("weight",recordAvg.getWeight());
		cv.put("bmi",recordAvg.getBmi());
		cv.put("pbf",recordAvg.getPbf());
		cv.put("wtstate",recordAvg.getWtstate());
		cv.put("pbfstate",recordAvg.getPbfstate());
		cv.put("resistance",recordAvg.getResistance());
		cv.put("bodyWater",recordAvg.getBodyWater());
		cv.put("muscle",recordAvg.getMuscle());
		cv.put("bone",recordAvg.getBone());
		cv.put("remark", recordAvg.getRemark());
		cv.put("deleted", recordAvg.getDeleted());
		cv.put("avgType", recordAvg.getAvgType());
		return cv;
	}
	
	/**
	 * 判断memberId在afterDate当天及之后是否有该AvgType的数据
	 * @param type AvgType
	 * @param memberId String memberId
	 * @param afterDate String afterDate
	 * @return boolean
	 */
	public boolean IsAfterAvgData(AvgType type,String memberId,String afterDate){		
		// measurementDate and afterDate are compared as SQLite text, so both must share one date
		// format for text order to match calendar order.
		String sql="select * from weight_record_avg where memberId = ? and measurementDate >= ? ";
		// addSql appends the avgType filter; the base string ends in a space so the appended "and"
		// stays separate from the last placeholder.
		sql=addSql(sql,type);
		Cursor c=db.rawQuery(sql, new String[]{String.valueOf(memberId),String.valueOf(afterDate)});
		WeightRecordAvg avg=null;
		boolean found=false;
		// found becomes true if any row matches, and an empty result leaves it false.
		while(c.moveToNext()){
			avg=getWeightRecordAvg(c);
			if(avg!=null){
				found=true;
			}	    		
		}
		c.close(); 
		return found;
	}
	
	/**
	 * 判断memberId在beforeDate之前是否有该AvgType的数据
	 * @param type AvgType
	 * @param memberId String memberId
	 * @param beforeDate String beforeDate
	 * @return boolean
	 */
	public boolean IsBeforeAvgData(AvgType type,String memberId,String beforeDate){		
		// The comparison is strictly earlier, so when beforeDate equals afterDate a row on that
		// date counts only for IsAfterAvgData.
		String sql="select * from weight_record_avg where memberId = ? and measurementDate < ? ";
		sql=addSql(sql,type);
		Cursor c=db.rawQuery(sql, new String[]{String.valueOf(memberId),String.valueOf(beforeDate)});
		WeightRecordAvg avg=null;
		boolean found=false;
		while(c.moveToNext()){
			avg=getWeightRecordAvg(c);
			if(avg!=null){
				found=true;
			}	    		
		}
		c.close(); 
		return found;
	}
	
	/**
	 * 取beforeDate之前、afterDate之后是否有数据
	 * @param type AvgType
	 * @param memberId String memberId
	 * @param beforeDate String beforeDate
	 * @param afterDate String afterDate
	 * @return List<Boolean> 第一个为之前是否有数据，第二个为之后是否有数据
	 */
	public List<Boolean> IsBeforeAvgDataList(AvgType type,String memberId,String beforeDate,String afterDate){
		List<Boolean> flagList=new ArrayList<Boolean>();
		boolean before,after;		
		// Each flag comes from its own query; index 0 holds the before flag and index 1 the after
		// flag, so callers must read them by position.
		before=IsBeforeAvgData(type,memberId,beforeDate);		
		after=IsAfterAvgData(type,memberId,afterDate);
		flagList.add(before);
		flagList.add(after);
		return flagList;
	}
	
	@Override
	public boolean add(WeightRecordAvg record) {
		// If no row has this id yet, the record is inserted; otherwise update overwrites every
		// column of the existing row.
		Cursor c = baseGet(tableName,uniqueIDName, record.getId());
		boolean result = false;
		if (c.getCount() == 0){
			result = baseAdd(tableName,getContentValues(record));
		}else {
			result = update(record);
		}
		c.close();
		return result;
	}


	/**
	 * 使用AvgType得到不同的SQL语句
	 * @param sql String SQL
	 * @param avgType AvgType
	 * @return String
	 */
	public String addSql(String sql,AvgType avgType){		
		// Maps the requested view to the row granularity it reads: Year and Season select rows
		// stored with the Month ordinal, and every other case selects the Day ordinal. The ordinal
		// is inlined as a number, so reordering AvgType changes which rows match.
		switch (avgType) {
		case Day:		
			sql+="and avgType="+AvgType.Day.ordinal();
			break;	
		case Month:		
			sql+="and avgType="+AvgType.Day.ordinal();
			break;
		case Year:		
			sql+="and avgType="+AvgType.Month.ordinal();
			break; 	
		case Week:		
			sql+="and avgType="+AvgType.Day.ordinal();
			break;
		case Season:		
			sql+="and avgType="+AvgType.Month.ordinal();
			break;	    
		default:
			sql+="and avgType="+AvgType.Day.ordinal();
			break;
		}		
		return sql;
	}
	
	public void delete(String id) {
		baseDelete(tableName,uniqueIDName, id);
	}

	public void deleteAll() {
		baseDeleteAll(tableName);
	}
	
	public void deleteWeightRecordAvgWithAccountId(String accountId){
		// Removes every row of this account, not a single record.
		baseDelete(tableName, "accountId", accountId);
	}

	@Override
	public WeightRecordAvg get(String id) {
		Cursor c = baseGet(tableName,uniqueIDName, id);
		WeightRecordAvg record=null;
		// Returns null when no row has this id; if several rows match, only the first is mapped.
		if(c.moveToFirst()){
			record=getWeightRecordAvg(c);
		}
		c.close();
		return record;
	}

	@Override
	public List<WeightRecordAvg> getAll() {
		Cursor c = baseGetAll(tableName);		
		List<WeightRecordAvg> list = new ArrayList<WeightRecordAvg>();
		while (c.moveToNext()) {
			list.add(getWeightRecordAvg(c));
		}
		c.close();
		return list;
	}
	
	/**
	 * Reads the whole table with no member or avgType filter, in the order the cursor returns
	 * rows, just as getAll does.
	 */
	public List<WeightRecordAvg> getAvg(){		
		Cursor c = baseGetAll(tableName);
		List<WeightRecordAvg> list = new ArrayList<WeightRecordAvg>();
		while (c.moveToNext()) {
			list.add(getWeightRecordAvg(c));
		}
		c.close();
		return list;
	}
	
	/**
	 * 获取memberId从dateStr起一段时间内，按天或月分组的平均数据
	 * @param avgType  AvgType(Day, Week: 7天; Month: 1个月; Season: 3个月; Year: 1年)
	 * @param memberId memberId
	 * @param dateStr 起始日期
	 * @return List<WeightRecordAvg>	 
	 */
	public List<WeightRecordAvg> getAvgDatas(AvgType avgType,String memberId,String dateStr){		
		Cursor c = null;
		List<WeightRecordAvg> list = new ArrayList<WeightRecordAvg>();		
		String groupStr="";
		String sql="";
		// Each case picks the window added to dateStr, the avgType of rows to read and the
		// strftime grouping pattern: day keys for Day, Week, Month and default, month keys for
		// Year and Season. For Season, rows in the three months after dateStr give at most one
		// result per month.
		switch (avgType) {
		case Day:
			groupStr="%Y-%m-%d";	
			sql+="and measurementDate between datetime(?) and datetime(?, '+7 day')";
			sql+="and avgType="+AvgType.Day.ordinal();
			break;	
		case Month:
			groupStr="%Y-%m-%d";	
			sql+="and measurementDate between datetime(?) and datetime(?, '+1 month')";		
			sql+="and avgType="+AvgType.Day.ordinal();
			break;
		case Year:
			groupStr="%Y-%m";			
			sql+="and measurementDate between datetime(?) and datetime(?, '+1 year')";
			sql+="and avgType="+AvgType.Month.ordinal();
			break; 	
		case Week:
			groupStr="%Y-%m-%d";
			sql+="and measurementDate between datetime(?) and datetime(?, '+7 day')";
			sql+="and avgType="+AvgType.Day.ordinal();
			break;
		case Season:
			groupStr="%Y-%m";
			sql+="and measurementDate between datetime(?) and datetime(?, '+3 month')";
			sql+="and avgType="+AvgType.Month.ordinal();
			break;	    
		default:
			groupStr="%Y-%m-%d";
			sql+="and measurementDate between datetime(?) and datetime(?, '+1 month')";	
			sql+="and avgType="+AvgType.Day.ordinal();
			break;
		}
		 // Placeholders bind in order: memberId, dateStr as the window start, dateStr again for
		 // the offset end, then groupStr for strftime. With select * and group by, SQLite returns
		 // one row per day or month key and takes its column values from a single row of that
		 // group, not an average.
		 sql="select * from weight_record_avg where memberId=? "+sql+" group by strftime(?, measurementDate)  order by measurementDate asc";
		c=db.rawQuery(sql, new String[]{memberId,dateStr,dateStr,groupStr});		

		while(c.moveToNext()){
			list.add(getWeightRecordAvg(c));
		}
		c.close();		
		return list;
	}
	
	@Override
	public boolean update(WeightRecordAvg record) {
		// Matches the row on record.getId() and writes all columns from getContentValues onto it.
		return baseUpdate(tableName,getContentValues(record), uniqueIDName, record.getId());
	}
}
