/*
 * Runs a BLE scan on the given adapter and passes each device to the Bluetoothible once per
 * search, checked against a list of devices already reported. searchBluetooth starts a new list
 * and a new scan. stopSearchBluetooth ends the scan with the same callback object, which the
 * adapter uses to match it.
 */
package com.ixtevo.sdk.sleep;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class BluetoothSearchService {

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothClass.Bluetoothible bluetoothible;
	private ArrayList<BluetoothDevice> list;
	
	ScanCallback scanCallback;
    
	public BluetoothSearchService(BluetoothAdapter bluetoothAdapter) {
		this.bluetoothAdapter = bluetoothAdapter;
		// Made on the thread that builds the service, whose looper then receives every result.
		scanCallback = new ScanCallback();
	}

	public void searchBluetooth(BluetoothClass.Bluetoothible bluetoothible) {
		this.bluetoothible = bluetoothible;
		// A fresh list each search, so a device found in an earlier search is reported again.
		list = new ArrayList<BluetoothDevice>();
		if(scanCallback == null){
			scanCallback = new ScanCallback();
		}
		bluetoothAdapter.startLeScan(scanCallback);
	}

	public void stopSearchBluetooth() {
		bluetoothAdapter.stopLeScan(scanCallback);
	}
	
	public class ScanCallback extends Activity implements BluetoothAdapter.LeScanCallback{

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					System.out.println("Le蓝牙设备名称："+device.getName());
		            System.out.println("Le蓝牙设备IP："+device.getAddress());
		            // contains uses BluetoothDevice.equals, so a device that advertises many times
		            // is reported once; both branches add a new device.
		            if(list.size()>0){
				    	 if(!list.contains(device)){
				    		 list.add(device);
				    		 bluetoothible.BluetoothDevices(device);
				    	 }
				     }else{
				    	 list.add(device);
				    	 bluetoothible.BluetoothDevices(device);
				     }
		            System.out.println("第"+list.size()+"个");
				}
			});
            
		}
		
	}
}
