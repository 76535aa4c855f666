/*
 * Holds one writable SQLite connection, opened through DBHelper, and hands out table wrappers that
 * are each built on first request and all share that connection. getInstance keeps one DBManager
 * for the process, so callers going through it share the same connection and wrappers. Beside the
 * accessors it answers device-binding queries by combining binding rows with device rows or with
 * the application's pedometer check. It also fills weight_record_avg with per-month and per-day
 * averages, computed in SQL from weight_record, for each member of the current account.
 */
package gz.lifesense.pedometer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Device;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.WeightRecordAvg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {

	/**
	 * Averaging type, stored by ordinal in weight_record_avg.avgType
	 */
	public enum AvgType {
		/**
		 * setWeightRecordAvg picks the stored value by its loop index over Type, so these first
		 * two constants must stay in Type's order: index 0 stores 0 for Month and index 1 stores 1
		 * for Day.
		 */
		Month, Day, Year, Season, Week
	}

	public enum FilterType {
		Hour, Day
	}

	/**
	 * Selects the grouping used by getAvgDatas; setWeightRecordAvg runs one query per constant, in
	 * declaration order.
	 */
	public enum Type {
		Month, Day
	}

	/**
	 * Set by the first getInstance call and then returned to every later caller.
	 */
	private static DBManager instance = null;

	private DBHelper helper;
	private Context context;
	private SQLiteDatabase db;

	private TAccount tAccount;
	private TAccountBinding tAccountBinding;
	private TDevice tDevice;
	private TDeviceBinding tDeviceBinding;
	private THealthAdvice tHealthAdvice;
	private TImageData tImageData;
	private TMember tMember;
	private TPedometerRecord tPedometerRecord;
	private TPedometerRecordFilter tPedometerRecordFilter;
	private TWeightRecord tWeightRecord;
	private TWeightRecordAvg tWeightRecordAvg;

	private String TAG = DBManager.class.getSimpleName();

	/**
	 * Opening the writable database here runs DBHelper.onCreate when the file does not exist yet,
	 * so every table exists before any wrapper is built on db.
	 */
	public DBManager(Context context) {
		this.helper = new DBHelper(context);
		db = helper.getWritableDatabase();
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns one row per day or per month of a member's weight_record rows, with weight, bmi and
	 * pbf averaged. OrderYear labels each group: a day group gets that day at 12:00:00, and a
	 * month group gets the first of that month at 12:00:00.
	 */
	private Cursor getAvgDatas(Type type, String memberId) {
		String selectFormat =null;
		String formatTime = null;
		switch (type) {
		case Day:
			selectFormat = "%Y-%m-%d";
			formatTime = "%Y-%m-%d 12:00:00";
			break;
		case Month:
			selectFormat = "%Y-%m";
			formatTime = "%Y-%m-01 12:00:00";
			break;
		default:
			selectFormat = "%Y-%m-%d";
			formatTime = "%Y-%m-%d 12:00:00";
			break;
		}

		// Bind arguments follow the placeholders in order: formatTime feeds the OrderYear
		// strftime, memberId the filter, and selectFormat the group key. NULLIF turns pbf values
		// of 0 into NULL, so avg skips them. wtstate, pbfstate and resistance are not aggregated,
		// so SQLite takes each from one row of the group.
		return db.rawQuery(
				"select avg(weight) as weight, avg(bmi) as bmi, avg(NULLIF(pbf,0)) as pbf, strftime(?, measurementDate) as OrderYear, "
						+ " wtstate, "
						+ " pbfstate, "
						+ " resistance "
						+ "from weight_record where memberId=? group by strftime(?, measurementDate) order by measurementDate asc",
				new String[] { formatTime,
						memberId,
						selectFormat });
	}

	/**
	 * Lazily creates one shared instance; the application context of the first caller is kept.
	 */
	public static DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	/**
	 * Each accessor builds its wrapper once on the shared connection and returns that same object
	 * on later calls.
	 */
	public TAccount TAccount() {
		if (tAccount == null) {
			tAccount = new TAccount(db);
		}
		return tAccount;
	}

	public TAccountBinding TAccountBinding() {
		if (tAccountBinding == null) {
			tAccountBinding = new TAccountBinding(db);
		}
		return tAccountBinding;
	}

	public TDevice TDevice() {
		if (tDevice == null) {
			tDevice = new TDevice(db);
		}
		return tDevice;
	}

	public TDeviceBinding TDeviceBinding() {
		if (tDeviceBinding == null) {
			tDeviceBinding = new TDeviceBinding(db);
		}
		return tDeviceBinding;
	}

	public THealthAdvice THealthAdvice() {
		if (tHealthAdvice == null) {
			tHealthAdvice = new THealthAdvice(db);
		}
		return tHealthAdvice;
	}

	public TImageData TImageData() {
		if (tImageData == null) {
			tImageData = new TImageData(db);
		}
		return tImageData;
	}

	public TMember TMember() {
		if (tMember == null) {
			tMember = new TMember(db);
		}
		return tMember;
	}

	public TPedometerRecord TPedometerRecord() {
		if (tPedometerRecord == null) {
			tPedometerRecord = new TPedometerRecord(db);
		}
		return tPedometerRecord;
	}

	public TPedometerRecordFilter TPedometerRecordFilter() {
		if (tPedometerRecordFilter == null) {
			tPedometerRecordFilter = new TPedometerRecordFilter(db);
		}
		return tPedometerRecordFilter;
	}

	public TWeightRecord TWeightRecord() {
		if (tWeightRecord == null) {
			tWeightRecord = new TWeightRecord(db);
		}
		return tWeightRecord;
	}

	public TWeightRecordAvg TWeightRecordAvg() {
		if (tWeightRecordAvg == null) {
			tWeightRecordAvg = new TWeightRecordAvg(db);
		}
		return tWeightRecordAvg;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * 获取已绑定设备绑定信息
	 * @param isPedometer
	 *            true只返回计步器设备，false 不返回计步器设备
	 */
	public List<DeviceBinding> getDeviceBindList(String accountId,
			boolean isPedometer) {
		TDeviceBinding deviceBinding = TDeviceBinding();
		List<DeviceBinding> deviceBinds = deviceBinding
				.getDeviceBindingListByAccountId(accountId);

		List<DeviceBinding> deviceBinds_res = new ArrayList<DeviceBinding>();

		// context is the application context, i.e. the LifesenseApplication object.
		LifesenseApplication application = (LifesenseApplication) context;
		DeviceBinding bind = null;
		for (int i = 0; i < deviceBinds.size(); i++) {
			bind = deviceBinds.get(i);
			// Bindings whose deleted flag is anything other than 0 are left out, whichever side
			// isPedometer asks for.
			if (bind.getDeleted() != 0) {
				continue;
			}
			// Every undeleted binding falls on exactly one side of the pedometer split; isPedometer
			// chooses which side is returned.
			if (application.isPedometerDevice(bind.getDeviceId())) {
				if (isPedometer) {
					deviceBinds_res.add(bind);
				}
			} else {
				if (!isPedometer) {
					deviceBinds_res.add(bind);
				}
			}

		}
		return deviceBinds_res;
	}

	/**
	 * 获取链表数组
	 */
	public List<DeviceBinding> getDeviceList(String accountId, String deviceType) {
		// Stores the accessors' results back into the cached fields; once created, these are the
		// same objects.
		tDeviceBinding = this.TDeviceBinding();
		tDevice = this.TDevice();
		Device device = null;
		List<DeviceBinding> deviceBindings = tDeviceBinding
				.getAllDeviceBindingListByAccountId(accountId);
		List<DeviceBinding> deviceBindings_res = new ArrayList<DeviceBinding>();
		Map<String, Device> devices = null;
		// A null binding list gives an empty result, not null.
		if (deviceBindings != null) {
			devices = new HashMap<String, Device>();
			for (int i = 0; i < deviceBindings.size(); i++) {
				device = tDevice.get(deviceBindings.get(i).getDeviceId());
				// A binding is kept only if its device row exists and that device's type equals
				// deviceType, ignoring case. deviceType must not be null, because equalsIgnoreCase
				// is called on it. Results keep the order of the binding list.
				if (!(device == null)
						&& deviceType.equalsIgnoreCase(device.getDeviceType())) {
					devices.put(deviceBindings.get(i).getDeviceId(), device);
					deviceBindings_res.add(deviceBindings.get(i));
				}
			}
		}
		return deviceBindings_res;
	}

	/**
	 * 处理体重平均数
	 */
	public void setWeightRecordAvg() {

		ShareManager sm = new ShareManager(context);
		String memberId = null;

		String dateString = null;

		double weight = 0;
		double bmi = 0;
		double pbf = 0;

		int wtState = 0;
		int pbfState = 0;
		int resistance = 0;

		// Averages are built only for members of the account that ShareManager reports as current.
		String accountId = sm.getCurrentAccountId();

		List<Member> memberList = TMember().getMemberListByAccountId(accountId);

		for (int i = 0; i < memberList.size(); i++) {
			memberId = memberList.get(i).getId();
			// For each member, runs the month query and then the day query; the loop index also
			// sets avgType.
			for (int type = 0; type < Type.values().length; type++) {
				Cursor c = getAvgDatas(Type.values()[type], memberId);
				while (c.moveToNext()) {
					dateString = c.getString(c.getColumnIndex("OrderYear"));
					String deviceId = sm.getCurrentWeightDeviceId();
					// Each average row gets a new id from ApiUtils.randomToken.
					String id = ApiUtils.randomToken();

					String deviceSn = "";
					int avgType = AvgType.values()[type].ordinal();

					weight = c.getDouble(c.getColumnIndex("weight"));
					bmi = c.getDouble(c.getColumnIndex("bmi"));
					pbf = c.getDouble(c.getColumnIndex("pbf"));
					wtState = c.getInt(c.getColumnIndex("wtstate"));
					pbfState = c.getInt(c.getColumnIndex("pbfstate"));
					resistance = c.getInt(c.getColumnIndex("resistance"));

					// deviceId comes from the current weight device setting and deviceSn is empty.
					// The remaining constructor arguments are passed as fixed zeros and an empty
					// string.
					WeightRecordAvg weightRecordAvg = new WeightRecordAvg(id,
							accountId, memberId, deviceId, deviceSn,
							dateString, weight, bmi, pbf, wtState, pbfState,
							resistance, 0.0, 0.0, 0.0, "", 0, avgType);
					TWeightRecordAvg().add(weightRecordAvg);
				}
				// Each cursor is closed before the next query opens, so only one is open at a
				// time.
				c.close();
			}
		}
	}
}
