package gz.lifesense.pedometer.enums;

/**
 * 
* 功能 : 年龄阶段枚举<br> 
 */
public enum AgeGrades {
	Infant,//婴幼儿时期
	Juvenile,//青少年时期
	Adult;//成年时期
}
