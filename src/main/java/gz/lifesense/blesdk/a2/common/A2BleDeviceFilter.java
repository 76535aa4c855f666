/*
 * Holds the table of supported device models and answers name lookups against it. Each row is the
 * advertised name, a model label, a display description and a picture id string. getInstance
 * builds the name array from the first column on first use, and getProductInfo builds its map
 * lazily on first call.
 */
package gz.lifesense.blesdk.a2.common;

import java.util.HashMap;

public class A2BleDeviceFilter
{
    /**
     * The trailing space is part of the name, since names are matched exactly against a
     * five-character slice of the advertisement.
     */
    public static final String Weight_MODEL_103b = "103b ";
    public static final String Weight_MODEL_103b0 = "103b0";
    public static final String Weight_MODEL_14112 = "14112";
    private static String[] deviceNames;
    private static HashMap<String, String[]> deviceInfoMap = null;
    
    /**
     * Column 0 must stay unique; getProductInfo keys a map on it, so a duplicated name would keep
     * only the later row.
     */
    private static final String[][] DEVICEINFOS = {
            {"202B ", "LS202-B",
                    "体重脂肪测量仪",
                    "0"},
            {"14111", "S3", "电子体重秤", "0"},
            {Weight_MODEL_14112, "S3", "电子体重秤", "0"},
            {Weight_MODEL_103b0, "A3(BT)", "电子体重秤", "0"},
            {Weight_MODEL_103b, "A3(BT)", "电子体重秤", "0"},
            {"103B0", "A3(BT)", "电子体重秤", "0"},
            {"103B ", "A3(BT)", "电子体重秤", "0"},
            
    };
    
    private static A2BleDeviceFilter instance = null;
    
    private A2BleDeviceFilter()
    {
    }
    
    static public A2BleDeviceFilter getInstance()
    {
        if (null == instance)
        {
            instance = new A2BleDeviceFilter();
            // Fills deviceNames right after creation, so checkExist and getDeviceNames rely on
            // getInstance having been called first.
            init();
        }
        return instance;
    }
    
    private static void init()
    {
        deviceNames = new String[DEVICEINFOS.length];
        for (int i = 0; i < DEVICEINFOS.length; i++)
        {
            deviceNames[i] = DEVICEINFOS[i][0];
        }
    }
    
    /**
     * Exact, case-sensitive comparison; a null name throws NullPointerException.
     */
    public boolean checkExist(String deviceName)
    {
        boolean exists = false;
        for (int i = 0; i < deviceNames.length; i++)
        {
            if (deviceName.equals(deviceNames[i]))
            {
                exists = true;
                break;
            }
        }
        return exists;
    }
    
    /**
     * Returns the array itself rather than a copy, so a caller that writes to it changes the
     * filter.
     */
    public String[] getDeviceNames()
    {
        return deviceNames;
    }
    
    /**
     * Parses column 3 of the first matching row; every row holds "0", so the result is 0 both for
     * a listed name and for an unlisted one.
     */
    public int getDevicePic(String name)
    {
        int resId = 0;
        for (int i = 0; i < DEVICEINFOS.length; i++)
        {
            if (name.equals(DEVICEINFOS[i][0]))
            {
                resId = Integer.parseInt(DEVICEINFOS[i][3]);
                break;
            }
        }
        return resId;
    }
    
    /**
     * Returns the full row for an advertised name, or null when the name is not listed.
     */
    public String[] getProductInfo(String productName)
    {
        if (deviceInfoMap == null)
        {
            deviceInfoMap = new HashMap<>();
            for (int i = 0; i < DEVICEINFOS.length; i++)
            {
                deviceInfoMap.put(DEVICEINFOS[i][0], DEVICEINFOS[i]);
            }
        }
        return deviceInfoMap.get(productName);
    }
    
}
