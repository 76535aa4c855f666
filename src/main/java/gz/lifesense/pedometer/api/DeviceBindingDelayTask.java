/*
 * Runnable that, once run, gets the shared Bluetooth manager through the receiver's app and asks
 * it to connect to the MAC address of the binding it was built with.
 */
package gz.lifesense.pedometer.api;

import gz.lifesense.pedometer.bluetooth.MyBluetoothManager;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.util.LogUtils;

class DeviceBindingDelayTask implements Runnable {
    final DataReceiver receiver;
    private final DeviceBinding binding;

    DeviceBindingDelayTask(DataReceiver dataReceiver, DeviceBinding deviceBinding) {
        receiver = dataReceiver;
        binding = deviceBinding;
    }

    @Override
    public void run() {
        MyBluetoothManager bleManager = MyBluetoothManager.getInstance(receiver.app);
        LogUtils.logInfo("ConnectPedometer", "绑定成功，连接计步器设备");
        bleManager.connect(binding.getMac());
    }
}
