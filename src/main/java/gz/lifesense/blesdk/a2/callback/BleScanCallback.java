/*
 * Filters BLE scan results down to the known device names and either connects straight to a
 * remembered device or passes the result on. Each result goes through onLeScan, which reads a name
 * field, a pair flag and a serial field from fixed offsets of the raw advertisement. While
 * auto-scan mode is on and no side is pairing, a serial that matches the stored name starts a
 * connection through A2Controller. Other results whose Flags field marks them discoverable are
 * wrapped in a Bundle. The Bundle goes to the controller's scan Handler when one is set, otherwise
 * out as an app broadcast.
 */
package gz.lifesense.blesdk.a2.callback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import gz.lifesense.blesdk.a2.util.ByteUtils;
import gz.lifesense.blesdk.a2.common.A2BleConstant;
import gz.lifesense.blesdk.a2.common.A2BleDeviceFilter;
import gz.lifesense.blesdk.a2.common.A2BlePreferences;
import gz.lifesense.blesdk.a2.common.A2Controller;

import java.io.UnsupportedEncodingException;

/**
 * Registered by A2Controller as the callback for its startLeScan and stopLeScan calls, so it
 * receives every advertisement seen while scanning is on.
 */
public class BleScanCallback implements BluetoothAdapter.LeScanCallback
{
    private static final String TAG = BleScanCallback.class.getSimpleName();
    
    private Context context;
    
    /**
     * Shared singleton; its stored broadcast name is the serial that an auto-scan match is checked
     * against.
     */
    private A2BlePreferences a2BlePreferences;
    
    private boolean isAutoScan = false;
    
    public BleScanCallback(Context context)
    {
        this.context = context;
        this.a2BlePreferences = A2BlePreferences.getInstance(context);
    }
    
    /**
     * Walks the advertisement as a run of AD structures (length byte, type byte, then length - 1
     * data bytes) and looks only at the first Flags structure. Returns true when neither of the
     * two low "discoverable" flag bits is set, e.g. flags 0x06 gives 0x06 & 0x03 = 2, so false,
     * while flags 0x04 gives 0, so true. Returns false when no Flags structure is found before the
     * data ends.
     */
    public boolean checkIfBroadcastMode(byte[] record)
    {
        boolean isBroadcastMode = false;
        int current = 0;
        
        do
        {
            // Stops once fewer than three bytes are left, since a length, a type and one data byte
            // cannot all fit.
            if (current >= (record.length - 2))
            {
                break;
            }
            // A zero length byte marks the end of the significant part of the record, so parsing
            // ends there.
            int size = record[current++];
            if (size != 0)
            {
                int type = record[current++];
                switch (type)
                {
                    default:
                        // Skips the data bytes of any other AD type; the type byte already
                        // consumed counts as one of the size bytes.
                        current += size - 1;
                        break;
                    
                    case A2BleConstant.ADV_DATA_FLAG:
                        // A Flags structure of size 1 carries no data bytes, so nothing needs
                        // skipping and parsing moves on to the next structure.
                        if (size >= 2)
                        {
                            // 第一个标志字节决定是否为广播模式
                            int flags = record[current++];
                            // Bytes are signed, but masking with 0x03 keeps only bits 0 and 1, so
                            // a negative flag byte is still tested correctly.
                            if ((flags & A2BleConstant.LIMITED_AND_GENERAL_DISC_MASK) <= 0)
                            {
                                isBroadcastMode = true;
                            }
                            return isBroadcastMode;
                        }
                        else if (size != 1)
                        {
                            current += size - 1;
                        }
                        break;
                }
            }
            else
                break;
            
        } while (true);
        
        return isBroadcastMode;
    }
    
    /**
     * Any exception anywhere in handling is swallowed, so one malformed record only drops that
     * result.
     */
    @Override
    public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord)
    {
        try
        {
            final A2Controller bleController = A2Controller.getInstance();
            // While a matched device is being connected, every further result is ignored; the
            // controller clears this state by itself 30 seconds after it was set.
            if (bleController.isResumeScanMode())
            {
                return;
            }
            
            String broadcastName = "";
            try
            {
                // The name is taken from a fixed slice of the raw record, not from the AD
                // structures; if reading it fails, the device's own name is used instead.
                byte[] data = ByteUtils.copyRange(scanRecord, 10, 15);
                
                broadcastName = new String(data, "UTF-8");
            }
            catch (Exception e)
            {
                broadcastName = device.getName();
            }
            
            // Every name in A2BleDeviceFilter is 5 characters long, so a longer name can never
            // match and is dropped early.
            if (broadcastName == null || broadcastName.length() > 5)
            {
                return;
            }
            // The match is exact and case-sensitive, so both case spellings of a model have their
            // own entry in the filter.
            boolean isExist = false;
            for (int i = 0; i < A2BleDeviceFilter.getInstance().getDeviceNames().length; i++)
            {
                if (A2BleDeviceFilter.getInstance().getDeviceNames()[i].equals(broadcastName))
                {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
            {
                return;
            }
            
            boolean isPairMode = false;
            try
            {
                // A single byte at offset 9 holding the character '1' marks the device as
                // advertising in pair mode; if it cannot be read, the device counts as not
                // pairing.
                byte[] pairByte = ByteUtils.copyRange(scanRecord, 9, 10);
                String pairFlag = new String(pairByte, "UTF-8");
                isPairMode = pairFlag.equals("1");
            }
            catch (Exception e)
            {
            }
            
            // Direct reconnect is tried only when auto-scan is on and neither the controller nor
            // the device is pairing; a pairing device always goes through the normal report path
            // below.
            if (bleController.isAutoScanMode() && !bleController.isPairMode() && !isPairMode)
            {
                
                String serialStr = "";
                // The serial slice at offsets 15 to 23 is compared, ignoring case, with the name
                // saved in preferences.
                byte[] data = ByteUtils.copyRange(scanRecord, 15, 23);
                try
                {
                    serialStr = new String(data, "UTF-8");
                }
                catch (UnsupportedEncodingException e1)
                {
                    e1.printStackTrace();
                }
                
                if (serialStr != null
                        && a2BlePreferences.getDeviceBroadcastName().equalsIgnoreCase(serialStr))
                {
                    // Resume mode is set before the scan is stopped, so results that arrive before
                    // the stop takes effect are dropped by the check at the top.
                    bleController.setResumeScanMode(true);
                    bleController.stopScan();
                    bleController.connect(context, device, isPairMode);
                    return;
                }
            }
            
            // 解析广播得到广播包类型
            if (checkIfBroadcastMode(scanRecord))
            {
                return;// 广播数据包 过滤掉
            }
            
            // The same Bundle feeds both delivery paths, so a handler or a broadcast receiver
            // reads the same keys.
            Bundle bundle = new Bundle();
            bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
            bundle.putBoolean(A2BleConstant.EXTRA_ISPAIRMODE, isPairMode);
            bundle.putInt(A2BleConstant.EXTRA_RSSI, rssi);
            bundle.putInt(A2BleConstant.EXTRA_SOURCE, A2BleConstant.DEVICE_SOURCE_SCAN);
            bundle.putByteArray(A2BleConstant.EXTRA_SCANRECORD, scanRecord);
            
            // A Handler set through setScanHandler takes priority; the broadcast is the fallback
            // only when none is set.
            if (bleController.getScanHandler() != null)
            {
                Message msg = bleController.getScanHandler().obtainMessage();
                msg.what = A2BleConstant.MSG_SCAN_DEVICE;
                msg.setData(bundle);
                msg.sendToTarget();
            }
            else
            {
                Intent intent = new Intent();
                intent.setAction(A2BleConstant.ACTION_SCAN_DEVICE);
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        }
        catch (Exception e1)
        {
        }
    }
}
