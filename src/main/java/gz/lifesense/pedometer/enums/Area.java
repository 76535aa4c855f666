package gz.lifesense.pedometer.enums;

/**
 * 
 * 所属区域
 *
 */
public enum Area {

	China, // 中国

	Japan, //日本

	Europe,//欧洲

	America;//美洲

}
