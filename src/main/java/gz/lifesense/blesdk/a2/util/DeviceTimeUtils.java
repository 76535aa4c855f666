/*
 * Converts between real epoch milliseconds and a device clock counted from 2010-01-01. It also
 * turns the device's hex serial string into a decimal serial number stored on DeviceInfo. The two
 * time methods are inverses; each combines the local zone and DST offsets with a fixed eight-hour
 * shift. formatDateTime renders epoch milliseconds in the default time zone.
 */
package gz.lifesense.blesdk.a2.util;

import gz.lifesense.blesdk.a2.model.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理测量设备时间与序列号的工具类，
 * 提供自2010年起的时间戳转换，时区偏移的相互转换，时间戳的格式化等功能。
 * 
 */
public class DeviceTimeUtils {

    /**
     * 获取自2010年1月1日零点（东八区）的时间戳，单位为毫秒。
     */
    public static long nowSince2010Millis() {
    	// Trace in a UTC+8 zone without DST: nowMillis is now minus 8 h and the 2010 base is UTC
    	// midnight minus 8 h. Their difference is now minus UTC midnight, and adding 8 h counts
    	// from midnight at UTC+8. The local offsets cancel whenever the zone offset is the same at
    	// both instants.
    	Calendar cal = Calendar.getInstance();
    	cal.add(Calendar.MILLISECOND, -(
    			cal.get(Calendar.ZONE_OFFSET) + 
    			cal.get(Calendar.DST_OFFSET)));
    	long nowMillis = cal.getTimeInMillis();
        // clear() zeroes the time fields so the base is midnight.
        cal.clear();
        cal.set(Calendar.YEAR, 2010);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return nowMillis - cal.getTimeInMillis() + 8*3600*1000;
    }

    /**
     * 从自2010年1月1日零点的时间戳，转换成真实的时间戳。
     */
    public static long fromSince2010Millis(long sinceMillis) {
    	Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, 2010);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // In UTC+8 this is UTC midnight 2010 minus 16 h plus sinceMillis. Adding that instant's
        // offset below gives UTC midnight minus 8 h plus sinceMillis, which undoes
        // nowSince2010Millis.
        long millis = cal.getTimeInMillis() + sinceMillis - 8*3600*1000;
        cal.clear();
        
        
        cal.setTimeInMillis(millis);
        //时区偏移量
    	cal.add(Calendar.MILLISECOND, (
    			cal.get(Calendar.ZONE_OFFSET) + 
    			cal.get(Calendar.DST_OFFSET)));
    	
        return cal.getTimeInMillis();
    }

    /**
     * 填充蓝牙返回的序列号，
     * 包括序列号，原始序列号，
     */
    public static void fillSerialInfo(DeviceInfo info, String serialStr) {
        // A string shorter than 12 characters after trimming leaves info untouched. Each
        // 6-character half becomes 3 bytes, then an int, then 8 zero-padded decimal digits:
        // "00000A00000B" gives "00000010" and "00000011", so sn is "0000001000000011". The halves
        // go through hexToBytes, so letters must be uppercase.
        serialStr = serialStr.trim();
        if (serialStr.length() >= 12) {
            String firstStr = serialStr.substring(0, 6);
            String secondStr = serialStr.substring(6, 12);

            byte[] first = ByteUtils.hexToBytes(firstStr);
            byte[] second = ByteUtils.hexToBytes(secondStr);

            int firstInt = ByteUtils.bytesToInt(first);
            int secondInt = ByteUtils.bytesToInt(second);

            String firstFormatStr = String.format("%1$08d", firstInt);
            String secondFormatStr = String.format("%1$08d", secondInt);
            String sn = firstFormatStr + secondFormatStr;

            info.setSerialNumber(sn);
            info.setSerialString(serialStr);
        }
    }

    /**
     * 自定义格式化日期时间表示方法。
     * 
     * @param millis 从1970年1月1日零点以来的总毫秒数。
     */
    public static String formatDateTime(long millis) {
        SimpleDateFormat sdf = null;

        // Uses the default time zone, with a new formatter built on each call.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(new Date(millis));
    }

}
