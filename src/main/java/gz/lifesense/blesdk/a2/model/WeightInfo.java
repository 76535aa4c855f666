/*
 * Holds one weight measurement, built empty and filled by setters or decoded from a received
 * characteristic's bytes. The decoding constructor reads fixed offsets for weight, time, two
 * impedances and user id, and takes the unit from the high bits of the first byte; it leaves
 * status at 0.
 */
package gz.lifesense.blesdk.a2.model;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;

import gz.lifesense.blesdk.a2.util.DeviceTimeUtils;

public class WeightInfo {
	/** 体重数据 */
	private float weight=0;
	/** 生物阻抗值5kHz测量通路 */
	private float impedance5KHz=0;
	/** 生物阻抗值50kHz测量通路 */
	private float impedance50KHz=0;
	/** 用户标识 */
	private int userId=0;
	/** 测量结果的状态 */
	private int status=0;
	/** 测量时间 */
	private String utcDate="";
	/** 体重计体重单位 */
	private WeightUnit weightUnit=WeightUnit.KG;
	public WeightInfo(){
	}
	/**
	 * Needs a value of at least 18 bytes: getFloatValue and getIntValue return null past the end,
	 * and unboxing that null into a setter throws NullPointerException.
	 */
	@SuppressLint("NewApi") 
	public WeightInfo(BluetoothGattCharacteristic characteristic){
		setWeight(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 1));
		// The 32-bit count is scaled by 1000L so the product is computed in long; DeviceTimeUtils
		// then turns it into an epoch time and a formatted string.
		long sinceMillis = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 5) * 1000L;
		long utcTimeMillis = DeviceTimeUtils.fromSince2010Millis(sinceMillis);
		String dateStr = DeviceTimeUtils.formatDateTime(utcTimeMillis);
		setUtcDate(dateStr);
		setImpedance5KHz(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 9));
		setImpedance50KHz(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 13));
		setUserId(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 17));
		// The first byte is signed, so >> 5 yields 0 to 3 for bytes 0x00 to 0x7F; for example 0x45
		// shifts to 2, giving ST.
		switch (characteristic.getValue()[0] >> 5) {
		case 0:
			setWeightUnit(WeightUnit.KG);
			break;
		case 1:
			setWeightUnit(WeightUnit.LB);
			break;
		case 2:
			setWeightUnit(WeightUnit.ST);
			break;
		// Code 3 and the negative results from bytes 0x80 and up leave the unit at its KG default.
		default:
			break;
		}
	}
	public float getImpedance50KHz() {
		return impedance50KHz;
	}
	public float getImpedance5KHz() {
		return impedance5KHz;
	}
	public int getStatus() {
		return status;
	}
	
	public int getUserId() {
		return userId;
	}
	public String getUtcDate() {
		return utcDate;
	}
	public float getWeight() {
		return weight;
	}
	public WeightUnit getWeightUnit() {
		return weightUnit;
	}
	public void setImpedance50KHz(float impedance50KHz) {
		this.impedance50KHz = impedance50KHz;
	}
	public void setImpedance5KHz(float impedance5KHz) {
		this.impedance5KHz = impedance5KHz;
	}
	public void setStatus(int status) {
		this.status = status;
	}
 
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUtcDate(String utcDate) {
		this.utcDate = utcDate;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public void setWeightUnit(WeightUnit weightUnit) {
		this.weightUnit = weightUnit;
	} 
}
