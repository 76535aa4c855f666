/*
 * Runs one GATT connection attempt on the controller's connect thread. run first drops any
 * connection already stored for the address, then calls connectGatt without auto-connect and
 * stores the new GATT under the same address. The id joins a random int and the address, only to
 * label log lines.
 */
package gz.lifesense.blesdk.a2.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.util.Log;

import gz.lifesense.blesdk.a2.action.ActionManager;
import gz.lifesense.blesdk.a2.callback.BleGattCallback;

import java.util.Random;

public class ConnectRunnable implements Runnable
{
    private String tag = getClass().getSimpleName();
    
    private Context context;
    
    private BluetoothDevice device;
    
    private String id = "";
    
    private BluetoothGattCallback callback;
    
    private ActionManager actionManager;
    
    public ConnectRunnable(Context context, BluetoothDevice device, BleGattCallback bleGattCallback)
    {
        this.context = context;
        this.device = device;
        this.callback = bleGattCallback;
        this.id = new Random().nextInt() + " " + device.getAddress();
    }
    
    @Override
    public void run()
    {
        // Locks only this runnable, so it does not order one connect against another.
        synchronized (this)
        {
            Log.e(tag, "连接设备 " + id);
            // 先断开该设备已有的连接，再重新发起连接
            A2Controller.getInstance().disconnect(device.getAddress());
            BluetoothGatt gatt = device.connectGatt(context, false, callback);
            A2Controller.getInstance().addConnectedDevice(device.getAddress(), gatt);
            
        }
        
    }
    
}
