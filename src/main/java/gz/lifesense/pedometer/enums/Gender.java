package gz.lifesense.pedometer.enums;

public enum Gender {

	Male, // 男

	Female; // 女

}
