/*
 * Callbacks that read and save a password for a given device.
 */
package gz.lifesense.blesdk.a2.listener;

import gz.lifesense.blesdk.a2.model.DeviceInfo;

public interface A2Listener {

	public String onA2ReadPassword(DeviceInfo deviceInfo);
	public boolean onA2SavePassword(DeviceInfo deviceInfo,String password);
}
