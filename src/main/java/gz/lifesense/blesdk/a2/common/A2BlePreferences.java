/*
 * Stores the BLE settings in one private SharedPreferences file: the remembered broadcast name, a
 * serial string, and a password per device. Only the Context given on the first getInstance call
 * opens that file; later calls return the same instance. Every write uses commit, so it finishes
 * before the method returns.
 */
package gz.lifesense.blesdk.a2.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class A2BlePreferences
{
    
    private Context context = null;
    
    private static SharedPreferences sp = null;
    
    private static A2BlePreferences instance = null;
    
    private A2BlePreferences()
    {
    }
    
    private A2BlePreferences(Context context)
    {
        // Assigns the static field, so the preferences handle is shared by every caller.
        this.sp = context.getSharedPreferences(A2BleConstant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    
    public static A2BlePreferences getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new A2BlePreferences(context);
        }
        return instance;
    }
    
    public void clear()
    {
        // Removes every key, including all per-device passwords.
        sp.edit().clear().commit();
    }
    
    public String getDeviceBroadcastName()
    {
        return sp.getString(A2BleConstant.SP_KEY_BROADCASTNAME, "");
    }
    
    /**
     * Colons are stripped so the key matches the one saveDevicePassword builds; e.g. "AA:BB" reads
     * key "password_AABB". Returns an empty string when nothing is stored.
     */
    public String getDevicePassword(String serialString)
    {
        serialString = serialString.replace(":", "");
        return sp.getString(A2BleConstant.SP_KEY_PASSWORD + "_" + serialString, "");
    }
    
    public String getDeviceSerialStr()
    {
        return sp.getString(A2BleConstant.SP_KEY_SERIAL, "");
    }
    
    public void saveDevicePassword(String serialString, String password)
    {
        Log.e("BlePreferences", "保存密码  key: " + serialString);
        // The log above shows the key before colons are removed; the stored key has them stripped.
        serialString = serialString.replace(":", "");
        sp.edit().putString(A2BleConstant.SP_KEY_PASSWORD + "_" + serialString, password).commit();
    }
    
    public void setDeviceBroadcastName(String broadcastName)
    {
        sp.edit().putString(A2BleConstant.SP_KEY_BROADCASTNAME, broadcastName).commit();
    }
    
    public void setDeviceSerialStr(String serialStr)
    {
        sp.edit().putString(A2BleConstant.SP_KEY_SERIAL, serialStr).commit();
    }
}
