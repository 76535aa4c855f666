/*
 * Maps Member objects to and from rows of the member SQLite table, using query helpers inherited
 * from TBase. getContentValues turns a Member into column values for inserts and updates.
 * getMember rebuilds a Member from the current cursor row. Each read method runs a base query,
 * walks the cursor through getMember and then closes it. add, and edit through it, act as an
 * upsert keyed on id, falling back to update when a row with that id already exists.
 */
package gz.lifesense.pedometer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.model.Member;

import java.util.ArrayList;
import java.util.List;

/**成员管理表操作类
 */
public class TMember extends TBase<Member>{
	
	/**
	 * The methods here pass these fields, not the literals given to the superclass constructor, so
	 * both must name the same table and key column.
	 */
	private String tableName = "member";
	private String uniqueIDName = "id";//id键
	
	public TMember(SQLiteDatabase db){
		
		super(db, "member", "id");
		
	}
	
	/**
	 * Column keys must match the names getMember reads back. The enable flags are handed to
	 * ContentValues as booleans, and getMember reads them back as ints.
	 */
	private ContentValues getContentValues(Member obj) {

		ContentValues v = new ContentValues();
		
		v.put("id",           		    obj.getId());
		v.put("accountId",		    	obj.getAccountId());
		v.put("name",		    		obj.getName());
		v.put("sex",		           	obj.getSex());
		v.put("birthday", 	    		obj.getBirthday());
		v.put("weight", 	      		obj.getWeight());
		v.put("height", 				obj.getHeight());
		v.put("waist", 				obj.getWaist());
		v.put("picture",		    	obj.getPicture());
		v.put("pictureUrl",   		    obj.getPictureUrl());
		v.put("weightOfBirth",   		obj.getWeightOfBirth());
		v.put("heightOfBirth",   		obj.getHeightOfBirth());
		v.put("fatherHeight",   		obj.getFatherHeight());
		v.put("motherHeight",   		obj.getMotherHeight());
		v.put("enableWeightGoal",  		obj.isEnableWeightGoal());
		v.put("weightGoal",   			obj.getWeightGoal());
		v.put("weightGoalOfExpireDate", obj.getWeightGoalOfExpireDate());
		v.put("enableBloodPressure",    obj.isEnableBloodPressure());
		v.put("enableWeight",   		obj.isEnableWeight());
		v.put("enableBodyFat",  	    obj.isEnableBodyFat());
		v.put("enablePedometer",  		obj.isEnablePedometer());
		v.put("enableChildWeight",      obj.isEnableChildWeight());
		v.put("enableHeight",  			obj.isEnableHeight());
		v.put("pedometerGoal",  		obj.getPedometerGoal());
		
		return v;
	}
	
	
	/**
	 * Reads the row the cursor currently points at without moving it. The cursor must carry every
	 * column named here, because getColumnIndex returns -1 for a missing column and the getter
	 * call then fails.
	 */
	private Member getMember(Cursor c){
		
		Member member = new Member();
		member.setId(c.getString(c.getColumnIndex(uniqueIDName)));
		member.setAccountId(c.getString(c.getColumnIndex("accountId")));
		member.setName(c.getString(c.getColumnIndex("name")));
		member.setSex(c.getInt(c.getColumnIndex("sex")));
		member.setBirthday(c.getString(c.getColumnIndex("birthday")));
		member.setWeight(c.getDouble(c.getColumnIndex("weight")));
		member.setHeight(c.getDouble(c.getColumnIndex("height")));
		member.setWaist(c.getDouble(c.getColumnIndex("waist")));
		member.setPicture(c.getString(c.getColumnIndex("picture")));
		member.setPictureUrl(c.getString(c.getColumnIndex("pictureUrl")));
		member.setWeightOfBirth(c.getDouble(c.getColumnIndex("weightOfBirth")));
		member.setHeightOfBirth(c.getDouble(c.getColumnIndex("heightOfBirth")));
		member.setFatherHeight(c.getDouble(c.getColumnIndex("fatherHeight")));
		member.setMotherHeight(c.getDouble(c.getColumnIndex("motherHeight")));
		// The enable flags come back from the table as integers and are turned into booleans
		// through getBooleanValue.
		member.setEnableWeightGoal(getBooleanValue(c.getInt(c.getColumnIndex("enableWeightGoal"))));
		member.setWeightGoal(c.getDouble(c.getColumnIndex("weightGoal")));
		member.setWeightGoalOfExpireDate(c.getString(c.getColumnIndex("weightGoalOfExpireDate")));
		member.setEnableBloodPressure(getBooleanValue(c.getInt(c.getColumnIndex("enableBloodPressure"))));
		member.setEnableWeight(getBooleanValue(c.getInt(c.getColumnIndex("enableWeight"))));
		member.setEnableBodyFat(getBooleanValue(c.getInt(c.getColumnIndex("enableBodyFat"))));
		member.setEnablePedometer(getBooleanValue(c.getInt(c.getColumnIndex("enablePedometer"))));
		member.setEnableChildWeight(getBooleanValue(c.getInt(c.getColumnIndex("enableChildWeight"))));
		member.setEnableHeight(getBooleanValue(c.getInt(c.getColumnIndex("enableHeight"))));
		member.setPedometerGoal(c.getInt(c.getColumnIndex("pedometerGoal")));
		return member;
	}

	/**
	 * Upsert: the id lookup decides between insert and update. Calling add twice with the same id
	 * leaves one row holding the values from the second call.
	 */
	@Override
	public boolean add(Member obj) {
		
		LogUtils.logInfo("addMember", "add..obj="+obj.toString());
		
		Cursor cursor = baseGet(tableName, uniqueIDName, obj.getId());
		
		boolean result;
		
		// getCount is enough here because only existence matters; the row itself is never read.
		if(cursor.getCount()==0){//不存在，添加
			
			result = baseAdd(tableName, this.getContentValues(obj));
			
		}else{//存在，更新
			
			result = update(obj);
		}
		
		// The cursor is closed on both branches, since it is only needed for the count.
		cursor.close();
		
		return result;
	}

	public void delete(String id) {
		
		baseDelete(tableName, uniqueIDName, id);
		
	}


	public void deleteAll(){
		
		baseDeleteAll(tableName);
		
	}

	/**
	 * Returns null when no row has this id, and only the first matching row is read.
	 */
	@Override
	public Member get(String id) {

		Cursor cursor = baseGet(tableName, uniqueIDName, id);
		
		Member member = null;
		
		if(cursor.moveToFirst()){

			member = getMember(cursor);

		}
		
		cursor.close();
		
		return member;
	}

	/**
	 * Returns an empty list, never null, when the table is empty. A fresh cursor sits before the
	 * first row, so moveToNext visits every row.
	 */
	@Override
	public List<Member> getAll() {
		
		Cursor cursor = baseGetAll(tableName);
		
		List<Member> list = new ArrayList<Member>();
		
		while(cursor.moveToNext()){

			list.add(getMember(cursor));

		}
		
		cursor.close();

		return list;
	}

	@Override
	public boolean update(Member obj) {
		
		LogUtils.logInfo("addMember", "update...obj="+obj.toString());
		
		return baseUpdate(tableName, getContentValues(obj), uniqueIDName, obj.getId());
	}

	// 保存编辑后的成员（不存在时添加）
	public boolean edit(Member obj) {
		return add(obj);
	}

	
	/**
	 * Returns the members of one account, with sex passed to baseGetOrderBy as the ordering
	 * column. An unknown account yields an empty list.
	 */
	public List<Member> getMemberListByAccountId(String accountId) {
		
		Cursor cursor = baseGetOrderBy(tableName, "accountId", accountId, "sex");
		
		List<Member> list = new ArrayList<Member>();
		
		Member obj = null;
		
		while(cursor.moveToNext()){
			
			obj = getMember(cursor);

			list.add(obj);

		}
		
		cursor.close();

		return list;
	}

	
}
