/*
 * Declares the Bluetooth LE events a UI layer can receive: device discovery, connection and
 * disconnection, discovered services and characteristics, characteristic values and notifications,
 * write results and RSSI readings. Each callback carries the BluetoothGatt and BluetoothDevice it
 * concerns where a connection exists, plus the service or characteristic involved. The nested Null
 * class implements all of them as empty methods.
 */
package com.renvoRo;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BleWrapperUiCallbacks {
	/**
	 * Takes no BluetoothGatt: only the device, its signal strength and the raw advertisement
	 * record are passed.
	 */
	void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record);
	/**
	 * Delivers the whole list of services for the device in one call.
	 */
	void uiAvailableServices(final BluetoothGatt gatt, final BluetoothDevice device, final List<BluetoothGattService> services);
	void uiCharacteristicsDetails(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service, final BluetoothGattCharacteristic characteristic);
	/**
	 * Carries one value in several forms: as a string, an int and the raw bytes, plus a timestamp
	 * already formatted as a string.
	 */
	void uiNewValueForCharacteristic(final BluetoothGatt gatt,
			final BluetoothDevice device,
			final BluetoothGattService service,
			final BluetoothGattCharacteristic ch,
			final String strValue,
			final int intValue,
			final byte[] rawValue,
			final String timestamp);
	/**
	 * Passes the characteristic but no separate value, unlike uiNewValueForCharacteristic.
	 */
	void uiGotNotification(final BluetoothGatt gatt,
			final BluetoothDevice device,
			final BluetoothGattService service,
			final BluetoothGattCharacteristic characteristic);
	/**
	 * Write outcomes are reported through this method and uiFailedWrite, with a text description
	 * in either case.
	 */
	void uiSuccessfulWrite(final BluetoothGatt gatt,
			final BluetoothDevice device,
			final BluetoothGattService service,
			final BluetoothGattCharacteristic ch,
			final String description);
	void uiFailedWrite(final BluetoothGatt gatt,
			final BluetoothDevice device,
			final BluetoothGattService service,
			final BluetoothGattCharacteristic ch,
			final String description);
	/**
	 * This RSSI comes with a BluetoothGatt, unlike the one in uiDeviceFound.
	 */
	void uiNewRssiAvailable(final BluetoothGatt gatt,
			final BluetoothDevice device,
			final int rssi);
	void uiDeviceConnected(final BluetoothGatt gatt,
			final BluetoothDevice device);
	void uiDeviceDisconnected(final BluetoothGatt gatt,
			final BluetoothDevice device);
	/**
	 * Lists all characteristics of a single service in one call.
	 */
	void uiCharacteristicForService(final BluetoothGatt gatt,
			final BluetoothDevice device,
			final BluetoothGattService service,
			final List<BluetoothGattCharacteristic> chars);


	/**
	 * Every method has an empty body, so an instance can be passed wherever callbacks are required
	 * and all events are ignored.
	 */
	static class Null implements BleWrapperUiCallbacks {
		@Override public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record) {}
		@Override public void uiAvailableServices(final BluetoothGatt gatt, final BluetoothDevice device,
		                                          final List<BluetoothGattService> services) {}
		@Override public void uiCharacteristicsDetails(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service,
		                                               final BluetoothGattCharacteristic characteristic) {}
		@Override public void uiNewValueForCharacteristic(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service,
		                                                  final BluetoothGattCharacteristic ch, final String strValue, final int intValue, final byte[] rawValue, final String timestamp) {}
		@Override public void uiGotNotification(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service,
		                                        final BluetoothGattCharacteristic characteristic) {}
		@Override public void uiSuccessfulWrite(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service,
		                                        final BluetoothGattCharacteristic ch, final String description) {}
		@Override public void uiFailedWrite(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service,
		                                    final BluetoothGattCharacteristic ch, final String description) {}
		@Override public void uiNewRssiAvailable(final BluetoothGatt gatt, final BluetoothDevice device, final int rssi) {}
		@Override public void uiDeviceConnected(final BluetoothGatt gatt, final BluetoothDevice device) {}
		@Override public void uiDeviceDisconnected(final BluetoothGatt gatt, final BluetoothDevice device) {}
		@Override public void uiCharacteristicForService(final BluetoothGatt gatt, final BluetoothDevice device, final BluetoothGattService service, final List<BluetoothGattCharacteristic> chars) {}
	}
}
