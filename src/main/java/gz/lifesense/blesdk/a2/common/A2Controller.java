/*
 * Singleton that drives BLE scanning and GATT connections and keeps the connection state they
 * share. Scan starts and stops run in order on one dedicated thread. Connects, and the
 * disconnect-all sweep, run on a second single thread. Connected GATTs and connect-attempt times
 * live in static maps keyed by device address; the scan callback reads the pair, auto-scan and
 * resume flags to decide whether to connect itself. init must run, and an adapter must be set,
 * before connect or scanning can work.
 */
package gz.lifesense.blesdk.a2.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import gz.lifesense.blesdk.a2.action.ActionManager;
import gz.lifesense.blesdk.a2.callback.BleGattCallback;
import gz.lifesense.blesdk.a2.callback.BleScanCallback;
import gz.lifesense.blesdk.a2.listener.A2Listener;
import gz.lifesense.blesdk.a2.model.ConnectedDevice;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 设备连接控制类
 *
 */
public class A2Controller
{
    
    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized A2Controller getInstance()
    {
        if (A2Controller.instance == null)
        {
            A2Controller.instance = new A2Controller();
            
        }
        return A2Controller.instance;
    }
    
    // 蓝牙适配器对象
    BluetoothAdapter bluetoothAdapter;
    
    private String tag = getClass().getSimpleName();
    
    // gatt连接设备对象存储集合
    
    static HashMap<String, ConnectedDevice> connectedDeviceList = new HashMap<String, ConnectedDevice>();
    
    // 记录发起连接的时间列表
    static HashMap<String, Long> connectDeviceTimeList = new HashMap<String, Long>();
    
    /**
     * Static flags like this one are shared by all callers; the setters write them through the
     * instance.
     */
    private static boolean isPairMode = false;// 是否为配对模式
    
    private static boolean isAutoScanMode = false;// 是否为自动回连模式
    
    // UI传递过来的listener
    private A2Listener a2Listener;
    
    /**
     * Set when the scan callback starts a direct reconnect; while it is true, scan results are
     * ignored.
     */
    static boolean isResumeScanMode = false;
    
    /**
     * Time the resume flag was last set; isResumeScanMode clears the flag once more than 30
     * seconds have passed since then.
     */
    private static long resumeScanTime = 0;
    
    // UI传递过来的handler
    private static Handler scanHandler = null;
    
    private Context context;
    
    private ActionManager actionManager;
    
    BleScanCallback bleScanCallback = null;
    
    private BleGattCallback bleGattCallback = null;
    
    private static A2Controller instance;
    
    /**
     * One worker thread, so connect tasks and disconnectAll run one at a time in submission order.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(1);
    
    /**
     * Kept apart from the connect thread, so a scan change does not wait behind a pending connect.
     */
    private static ExecutorService scanPool = Executors.newFixedThreadPool(1);
    
    /** 单例，使用 getInstance() 获取实例 **/
    private A2Controller()
    {
        
    }
    
    /**
     * Runs off the caller's thread, on one thread in the order called, so a stop that follows a
     * start is not lost. A restart is stop (if running), a 100 ms pause, then start.
     * With no adapter set it does nothing.
     */
    private void scan(final boolean start)
    {
        
        scanPool.execute(new Runnable()
        {
            public void run()
            {
                if (null == bluetoothAdapter)
                {
                    return;
                }
                
                if (start)
                {
                    // isStop starts out false, so the first start also calls stopLeScan before
                    // startLeScan.
                    if (!isStop)
                    {
                        bluetoothAdapter.stopLeScan(bleScanCallback);
                        isStop = true;
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    bluetoothAdapter.startLeScan(bleScanCallback);
                    isStop = false;
                }
                else if (!isStop)
                {
                    bluetoothAdapter.stopLeScan(bleScanCallback);
                    isStop = true;
                }
            }
        });
    }
    
    /**
     * 添加一个已经建立的连接
     * 
     * @param bluetoothGatt
     */
    public void addConnectedDevice(String address, BluetoothGatt bluetoothGatt)
    {
        // Replaces any entry already stored for the same address.
        connectedDeviceList.put(address, new ConnectedDevice(bluetoothGatt));
    }
    
    /**
     * 检查该设备是否可以再次连接
     */
    public boolean checkConnectDeviceTimeout(String address)
    {
        // True when no attempt is recorded or the last one began at least 60 s ago; e.g. an
        // attempt 59 s old gives false and one 61 s old gives true.
        if (!connectDeviceTimeList.containsKey(address))
        {
            return true;
        }
        
        long time = connectDeviceTimeList.get(address);
        long currentTime = new Date().getTime();
        if ((currentTime - time) < (60 * 1000))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Tracks whether scanning is believed stopped; it is changed only inside scan, on the scan
     * thread.
     */
    boolean isStop = false;
    
    public void connect(Context context, final BluetoothDevice device, boolean isPairMode)
    {
        // A recorded start time blocks a second connect to the same address until
        // removeConnectedDevice or disconnectAll clears it.
        if (connectDeviceTimeList.containsKey(device.getAddress()))
        {
            return;
        }
        // 记录发起连接的时间
        connectDeviceTimeList.put(device.getAddress(), new Date().getTime());
        // Throws NullPointerException if init has not been called, since actionManager is created
        // there.
        actionManager.setPairMode(isPairMode);
        // The GATT connection itself is made later on the connect thread, so this method returns
        // at once.
        pool.execute(new ConnectRunnable(context, device, bleGattCallback));
        
    }
    
    /**
     * 断开指定设备的连接
     */
    public void disconnect(BluetoothGatt bluetoothGatt)
    {
        // Does nothing to any connection when the GATT is null, though the resume flag below is
        // still cleared.
        if (null != bluetoothGatt)
        {
            String address = bluetoothGatt.getDevice().getAddress();
            Log.e(tag, "disconnect " + address);
            bluetoothGatt.disconnect();
            if (null != bluetoothGatt)
            {
                bluetoothGatt.close();
            }
            // 从 list 中移除
            removeConnectedDevice(address);
        }
        // Clearing the resume flag lets scan results be handled again after a disconnect.
        isResumeScanMode = false;
    }
    
    /**
     * 断开指定设备的连接
     */
    public void disconnect(String address)
    {
        // Addresses with no stored connection are ignored, and in that case the resume flag is
        // left as it is.
        ConnectedDevice connectedDevice = connectedDeviceList.get(address);
        if (null != connectedDevice)
        {
            disconnect(connectedDevice.getBluetoothGatt());
        }
    }
    
    /**
     * 断开所有设备的连接
     */
    public void disconnectAll()
    {
        
        // The maps are cleared only after every GATT has been disconnected and closed. Per-device
        // errors are ignored so the loop goes on. It runs on the connect thread, after the
        // connects already queued, so none of them adds to the map while it is read.
        pool.execute(new Runnable()
        {
            
            @Override
            public void run()
            {
                // A copy, since a disconnect's callback removes its device from the map.
                for (Map.Entry<String, ConnectedDevice> entry : new HashMap<String, ConnectedDevice>(
                        connectedDeviceList).entrySet())
                {
                    
                    String address = entry.getKey();
                    ConnectedDevice connectedDevice = entry.getValue();
                    
                    if (null != connectedDevice)
                    {
                        try
                        {
                            BluetoothGatt bluetoothGatt = connectedDevice.getBluetoothGatt();
                            if (null != bluetoothGatt)
                            {
                                String btAddress = bluetoothGatt.getDevice().getAddress();
                                bluetoothGatt.disconnect();
                                if (null != bluetoothGatt)
                                {
                                    bluetoothGatt.close();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            
                        }
                    }
                }
                // 清除队列
                connectedDeviceList.clear();
                // Clearing the attempt times also lets connect try every device again.
                connectDeviceTimeList.clear();
                
                isResumeScanMode = false;
                
            }
        });
        
    }
    
    public A2Listener getA2Listener()
    {
        return a2Listener;
    }
    
    public BluetoothAdapter getBluetoothAdapter()
    {
        return bluetoothAdapter;
    }
    
    /**
     * Returns the live map, not a copy, so changes a caller makes affect the connect checks.
     */
    public HashMap<String, Long> getConnectDeviceTimeList()
    {
        return connectDeviceTimeList;
    }
    
    /**
     * 获取指定设备连接对象
     */
    public ConnectedDevice getConnectedDevice(String address)
    {
        return connectedDeviceList.get(address);
    }
    
    /**
     * 获取设备连接集合
     */
    public HashMap<String, ConnectedDevice> getConnectedDeviceList()
    {
        // Returns the live map, not a copy.
        return connectedDeviceList;
    }
    
    public Handler getScanHandler()
    {
        return scanHandler;
    }
    
    /**
     * 初始化
     * 
     * 初始化Action管理器、Gatt回调及扫描回调
     */
    @SuppressWarnings("deprecation")
    public void init(Context context)
    {
        // Creates the action manager first, because the GATT callback is built with it; connect
        // also uses it.
        this.context = context;
        
        // 任务管理器
        actionManager = new ActionManager(context);
        bleGattCallback = new BleGattCallback(context, actionManager);
        bleScanCallback = new BleScanCallback(context);
    }
    
    public boolean isAutoScanMode()
    {
        return isAutoScanMode;
    }
    
    public boolean isPairMode()
    {
        return isPairMode;
    }
    
    public boolean isResumeScanMode()
    {
        // Reading the flag can also reset it: 31 s after setResumeScanMode(true) this returns
        // false, and the flag stays false afterward.
        long currentTime = new Date().getTime();
        if ((currentTime - resumeScanTime) > (30 * 1000))
        {
            isResumeScanMode = false;
        }
        return isResumeScanMode;
    }
    
    /**
     * 设置UI调用的监听器
     */
    public void registerA2Listener(A2Listener listener)
    {
        this.a2Listener = listener;
    }
    
    /**
     * 移除一个连接
     */
    public void removeConnectedDevice(String address)
    {
        connectedDeviceList.remove(address);
        connectDeviceTimeList.remove(address);
    }
    
    public void setAutoScanMode(boolean isAutoScanMode)
    {
        this.isAutoScanMode = isAutoScanMode;
    }
    
    /**
     * 给BluetoothAdapter 对象赋值
     */
    public void setBluetoothAdapter(BluetoothAdapter bluetoothAdapter)
    {
        this.bluetoothAdapter = bluetoothAdapter;
    }
    
    public void setPairMode(boolean isPairMode)
    {
        this.isPairMode = isPairMode;
    }
    
    public void setResumeScanMode(boolean isResumeScanMode)
    {
        // The timestamp is refreshed on every call, including calls that set the flag to false.
        resumeScanTime = new Date().getTime();
        
        this.isResumeScanMode = isResumeScanMode;
    }
    
    /**
     * 设置Ui传递回来的scanhandler
     */
    public void setScanHandler(Handler scanHandler)
    {
        this.scanHandler = scanHandler;
    }
    
    /**
     * 扫描
     */
    public void startScan()
    {
        // A new scan always starts with results handled, even if a reconnect had set resume mode.
        isResumeScanMode = false;
        scan(true);
    }
    
    /**
     * 停止扫描
     */
    public void stopScan()
    {
        // Queued after any pending start, so the scan ends up stopped.
        scan(false);
    }
    
    /**
     * 移除所有注册的监听
     */
    public void unregisterA2Listener()
    {
        this.a2Listener = null;
    }
}
