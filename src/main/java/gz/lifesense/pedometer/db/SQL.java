/*
 * Holds the table names and CREATE TABLE statements that DBHelper.onCreate runs and that the table
 * classes and DBManager read and write. Each statement uses IF NOT EXISTS, so running it when the
 * table already exists changes nothing. Column names here must match the names the readers use,
 * such as memberId, measurementDate, weight, bmi and pbf in DBManager's averaging query.
 */
package gz.lifesense.pedometer.db;

public class SQL {

	// account
	public static final String T_ACCOUNT = "account";

	/**
	 * Only this table declares a primary key, so a second insert with the same id fails;
	 * TAccount.add looks the id up first and updates instead. SQLite matches column names without
	 * regard to case, so TAccount's lookup on userName finds username.
	 */
	public static final String CREATE_TABLE_ACCOUNT = "CREATE TABLE IF NOT EXISTS "
			+ T_ACCOUNT
			+ "(id VARCHAR PRIMARY KEY, "
			+ "app VARCHAR, "
			+ "carrier VARCHAR, "
			+ "username VARCHAR, "
			+ "password VARCHAR, "
			+ "email VARCHAR, "
			+ "mobile VARCHAR, "
			+ "bpUnit VARCHAR, "
			+ "heightUnit VARCHAR, "
			+ "weightUnit VARCHAR, "
			+ "ts VARCHAR )";

	// account_binding
	public static final String T_ACCOUNT_BINDING = "account_binding";
	/**
	 * No key is declared, so the schema allows duplicate rows for an account.
	 */
	public static final String CREATE_TABLE_ACCOUNT_BINDING = "CREATE TABLE IF NOT EXISTS "
			+ T_ACCOUNT_BINDING
			+ "(accountId varchar, "
			+ "nickname varchar, "
			+ "openId varchar, "
			+ "accessToken varchar, "
			+ "loginType integer, "
			+ "deleted integer" + ")";

	// device
	public static final String T_DEVICE = "device";
	/**
	 * id is not unique at the schema level, so a lookup by id can match several rows.
	 */
	public static final String CREATE_TABLE_DEVICE = "CREATE TABLE IF NOT EXISTS "
			+ T_DEVICE
			+ "(id varchar, "
			+ "sn varchar, "
			+ "qrcode varchar, "
			+ "deviceType varchar, "
			+ "deviceName varchar, "
			+ "modelNum varchar, "
			+ "picture varchar, "
			+ "communicationType integer, "
			+ "maxUserQuantity integer, "
			+ "validVoltage double,mac varchar " + ")";

	// device_binding
	public static final String T_DEVICE_BINDING = "device_binding";
	/**
	 * deleted is the flag DBManager.getDeviceBindList checks; deviceId links a binding to
	 * device.id.
	 */
	public static final String CREATE_TABLE_DEVICE_BINDING = "CREATE TABLE IF NOT EXISTS "
			+ T_DEVICE_BINDING
			+ "(id varchar, "
			+ "deviceId varchar, "
			+ "deviceSn varchar, "
			+ "userNo integer, "
			+ "accountId varchar, "
			+ "memberId varchar, "
			+ "mac varchar, "
			+ "serviceNo varchar, "
			+ "broadcast varchar, "
			+ "password varchar, " + "deleted integer " + ")";

	// HealthAdvices
	public static final String T_HEALTHADVICES = "healthAdvices";
	/**
	 * SQLite gives datetime columns NUMERIC affinity, so a text date that is not a plain number
	 * stays stored as text.
	 */
	public static final String CREATE_TABLE_HEALTHADVICES = "CREATE TABLE IF NOT EXISTS "
			+ T_HEALTHADVICES
			+ "(id varchar, "
			+ "measurementDate datetime, "
			+ "memberId varchar, "
			+ "accountId varchar, "
			+ "deleted integer, "
			+ "advice varchar " + ")";

	// member
	public static final String T_MEMBER = "member";
	/**
	 * accountId ties members to an account; DBManager.setWeightRecordAvg finds members through it.
	 */
	public static final String CREATE_TABLE_MEMBER = "CREATE TABLE IF NOT EXISTS "
			+ T_MEMBER
			+ "(id varchar, "
			+ "accountId varchar, "
			+ "name varchar, "
			+ "sex integer, "
			+ "birthday datetime, "
			+ "weight double, "
			+ "height double, "
			+ "waist double, "
			+ "picture varchar, "
			+ "pictureUrl varchar, "
			+ "weightOfBirth double, "
			+ "heightOfBirth double, "
			+ "fatherHeight double, "
			+ "motherHeight double, "
			+ "enableWeightGoal boolean, "
			+ "weightGoal double, "
			+ "weightGoalOfExpireDate datetime, "
			+ "enableBloodPressure boolean, "
			+ "enableWeight boolean, "
			+ "enableBodyFat boolean, "
			+ "enablePedometer boolean, "
			+ "enableChildWeight boolean, "
			+ "pedometerGoal integer, "
			+ "enableHeight boolean "
			+ ")";

	// imageData
	public static final String T_IMAGEDATA = "imageData";
	/**
	 * data is a BLOB column for raw bytes; objId and url are text.
	 */
	public static final String CREATE_TABLE_IMAGEDATA = "CREATE TABLE IF NOT EXISTS "
			+ T_IMAGEDATA
			+ "(id varchar, "
			+ "objId varchar, "
			+ "url varchar, "
			+ "data blob "
			+ ")";

	// pedometer_record
	public static final String T_PEDOMETER_RECORD = "pedometer_record";
	/**
	 * Every column is nullable and id has no constraint, so only the writing code keeps records
	 * unique.
	 */
	public static final String CREATE_TABLE_PEDOMETER_RECORD = "CREATE TABLE IF NOT EXISTS "
			+ T_PEDOMETER_RECORD
			+ "("
			+ "id varchar,"
			+ "accountId varchar, "
			+ "memberId varchar, "
			+ "deviceId varchar, "
			+ "deviceSn varchar, "
			+ "measurementDate datetime, "
			+ "steps integer, "
			+ "calories double, "
			+ "distance double, "
			+ "exerciseTime integer, "
			+ "battery integer, "
			+ "sleepStatus integer, "
			+ "intensityLevel integer, "
			+ "examount integer, "
			+ "remark varchar, "
			+ "deleted integer,"
			+ "batteryVoltage double ,isUpload integer" + ")";

	// pedometer_record_filter
	public static final String T_PEDOMETER_RECORD_FILTER = "pedometer_record_filter";
	/**
	 * Unlike pedometer_record, id here is an autoincrementing integer that SQLite assigns when an
	 * insert leaves it out. This table has no deleted, batteryVoltage or isUpload columns, and it
	 * adds filterType.
	 */
	public static final String CREATE_TABLE_PEDOMETER_RECORD_FILTER = "CREATE TABLE IF NOT EXISTS "
			+ T_PEDOMETER_RECORD_FILTER
			+ "("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "accountId varchar, "
			+ "memberId varchar, "
			+ "deviceId varchar, "
			+ "deviceSn varchar, "
			+ "measurementDate datetime, "
			+ "steps integer, "
			+ "calories double, "
			+ "distance double, "
			+ "exerciseTime integer, "
			+ "battery integer, "
			+ "sleepStatus integer, "
			+ "intensityLevel integer, "
			+ "examount integer, "
			+ "remark varchar, "
			+ "filterType integer" + ")";

	// bp_record
	public static final String T_BP_RECORD = "bp_record";

	// bp_record_avg
	public static final String T_BP_RECORD_AVG = "bp_record_avg";

	// weight_record
	public static final String T_WEIGHT_RECORD = "weight_record";
	/**
	 * SQLite treats the tab characters between names and types as ordinary whitespace. The
	 * averaging query groups these rows with strftime on measurementDate, so dates must be stored
	 * in a form strftime can read.
	 */
	public static final String CREATE_TABLE_WEIGHT_RECORD = "CREATE TABLE IF NOT EXISTS "
			+ T_WEIGHT_RECORD
			+ "("
			+ "id varchar,"
			+ "accountId varchar, "
			+ "memberId varchar, "
			+ "deviceId varchar, "
			+ "deviceSn varchar, "
			+ "measurementDate datetime, "
			+ "weight double,bmi double,pbf double,"
			+ "wtstate integer,pbfstate integer,"
			+ "resistance\tinteger,"
			+ "bodyWater double\t,"
			+ "muscle\tdouble\t,"
			+ "bone double\t,"
			+ "remark\tvarchar,"
			+ "deleted int\t" + ")";

	// weight_record_avg
	public static final String T_WEIGHT_RECORD_AVG = "weight_record_avg";
	/**
	 * Has the same columns as weight_record plus avgType. avgType is declared without a type, so
	 * it has no affinity and keeps whatever value is written, here the AvgType ordinal from
	 * DBManager.
	 */
	public static final String CREATE_TABLE_WEIGHT_RECORD_AVG = "CREATE TABLE IF NOT EXISTS "
			+ T_WEIGHT_RECORD_AVG
			+ "("
			+ "id varchar,"
			+ "accountId varchar, "
			+ "memberId varchar, "
			+ "deviceId varchar, "
			+ "deviceSn varchar, "
			+ "measurementDate datetime, "
			+ "weight double,bmi double,pbf double,"
			+ "wtstate integer,pbfstate integer,"
			+ "resistance\tinteger,"
			+ "bodyWater double,"
			+ "muscle\tdouble,"
			+ "bone double,"
			+ "remark\tvarchar,"
			+ "deleted int,"
			+ "avgType" + ")";
}
