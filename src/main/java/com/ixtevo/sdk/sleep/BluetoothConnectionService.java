/*
 * Holds one GATT link at a time and turns its events into the numeric states read by
 * BluetoothClass. connection opens the client, and a successful link starts service discovery.
 * Discovery picks the notify characteristic by the device name's prefix and then sends state 1.
 * Notifications are collected as hex text until a packet ends in byte 0xDD, then parsed into the
 * shared Feedback and handed to its listeners. isConnectionWanted is shared by connect, close and
 * the callbacks, so each lost link is reported once and a user close does not also report a loss.
 */
package com.ixtevo.sdk.sleep;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class BluetoothConnectionService {
	Context context;

	Handler handler;

	BluetoothAdapter bluetoothAdapter;

	String address;
	String name;

	BluetoothSocket bluetoothSocket;

	// 输入输出流
	InputStream inputStream;
	OutputStream outputStream;

	/**
	 * True from connection until the first reported loss or close; it gates the 2 and 3 messages.
	 */
	boolean isConnectionWanted;

	Feedback feedback;

	BluetoothLeGattCallback bluetoothLeGattCallback;

	BluetoothGatt bluetoothGatt;

	/**
	 * Target of write, so sending before state 1 has no characteristic to write to.
	 */
	BluetoothGattCharacteristic bluetoothGattCharacteristic;

	Message msg;

	boolean isBluetoothLe;

	// SL10T属性值
	final UUID MY_UUID_INSECURE = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Together with UUID_SERVICE, the pair looked up for device names starting with SL10T.
	 */
	final UUID UUID_NOTIFY = UUID
			.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	final UUID UUID_SERVICE = UUID
			.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	// SL10N属性值
	final UUID UUID_HONGGUO_NOTIFY = UUID
			.fromString("BEF8D6C9-9C21-4C9E-B632-BD58C1009F9F");
	/**
	 * Pair looked up for names starting with SL10N; UUIDs are compared as text, ignoring case.
	 */
	final UUID UUID_HONGGUO_SERVICE = UUID
			.fromString("E7810A71-73AE-499D-8C15-FAA9AEF0C3F2");

	String string = null;
	/**
	 * Lets one packet span several notifications; cleared after each complete or rejected packet.
	 */
	StringBuffer sb = new StringBuffer();

	public BluetoothConnectionService(Context context, Handler handler,
                                      BluetoothAdapter bluetoothAdapter) {
		this.context = context;
		this.handler = handler;
		this.bluetoothAdapter = bluetoothAdapter;
		bluetoothLeGattCallback = new BluetoothLeGattCallback();
	}

	public void connection(String address, String name) {
		isConnectionWanted = true;
		msg = new Message();
		this.name = name;
		this.address = address;
		// Set again once the new link reports state 1; until then a failure reports 3.
		bluetoothGattCharacteristic = null;
		// The client of an earlier attempt is released before a new one is opened.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
		}
		// 连接蓝牙设备
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		// autoConnect false makes a direct attempt; its outcome arrives in
		// BluetoothLeGattCallback.
		bluetoothGatt = device.connectGatt(context, false,
				bluetoothLeGattCallback);
	}

	public void write(byte[] data) {
		// writeCharacteristic only queues the write; this method does not wait for the device.
		bluetoothGattCharacteristic.setValue(data);
		bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
		System.out.println("数据发送了！！！");
	}

	public void close() {
		// Cleared first so the disconnect event that follows reports no 2; the caller sees only
		// the 0 sent here.
		isConnectionWanted = false;
		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	public class BluetoothLeGattCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// A non-success status ends the link: 3 if it never reported state 1, else 2.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					// State 1 is sent only after discovery finds the characteristic, not on this
					// event.
					bluetoothGatt.discoverServices();
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					// Reports a lost link once; a later disconnect event finds the flag already
					// cleared.
					if (isConnectionWanted) {
						msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						isConnectionWanted = false;
					}
				}
			} else if (isConnectionWanted) {
				msg = new Message();
				msg.what = bluetoothGattCharacteristic == null ? 3 : 2;
				handler.sendMessage(msg);
				isConnectionWanted = false;
			}
			super.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {

			// The name given to connection picks the UUID pair. A name with neither prefix, a
			// failed status or no matching characteristic sends no state at all.
			if (name.startsWith("SL10N")) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					List<BluetoothGattService> gattServices = gatt
							.getServices();
					for (BluetoothGattService gattService : gattServices) {
						if (gattService.getUuid().toString()
								.equalsIgnoreCase(UUID_HONGGUO_SERVICE.toString())) {
							List<BluetoothGattCharacteristic> characteristics = gattService
									.getCharacteristics();
							for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
								if (gattCharacteristic.getUuid().toString()
										.equalsIgnoreCase(UUID_HONGGUO_NOTIFY.toString())) {
									bluetoothGattCharacteristic = gattCharacteristic;
									// Enables only local delivery of changes to
									// onCharacteristicChanged; no descriptor is written here.
									bluetoothGatt.setCharacteristicNotification(
											gattCharacteristic, true);
									msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
									// Stops at the first match, so only one characteristic is
									// used.
									return;
								}
							}
						}

					}
				}
			} else if (name.startsWith("SL10T")){
				if (status == BluetoothGatt.GATT_SUCCESS) {
					List<BluetoothGattService> gattServices = gatt
							.getServices();
					for (BluetoothGattService gattService : gattServices) {
						if (gattService.getUuid().toString()
								.equalsIgnoreCase(UUID_SERVICE.toString())) {
							List<BluetoothGattCharacteristic> characteristics = gattService
									.getCharacteristics();
							for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
								if (gattCharacteristic.getUuid().toString()
										.equalsIgnoreCase(UUID_NOTIFY.toString())) {
									bluetoothGattCharacteristic = gattCharacteristic;
									bluetoothGatt.setCharacteristicNotification(
											gattCharacteristic, true);
									msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
									return;
								}
							}
						}

					}
				}
			}

			super.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			System.out.println("接到数据了");
			byte[] data = characteristic.getValue();
			// Each byte becomes two lowercase hex characters: & 0xFF turns -1 into 255, giving
			// "ff", and 10 gives "a", padded to "0a".
			for (int i = 0; i < data.length; i++) {
				string = Integer.toHexString(data[i] & 0xFF);
				if (string.length() == 1) {
					string = "0" + string;
					sb.append(string);
				} else {
					sb.append(string);
				}
			}
			string = sb.toString();
			// Each byte takes two characters, so the text ends in "dd" exactly when the last byte
			// is 0xDD.
			boolean complete = string.length() >= 2
					&& string.substring(string.length() - 2, string.length()).equals(
							"dd");
			// A finished packet that is too short or has an unreadable id is dropped with the
			// buffer, so the next packet starts clean.
			if (complete && !isValidFeedback(string)) {
				sb = new StringBuffer();
				string = null;
				complete = false;
			}
			if (complete) {
				System.out.println(string);

				feedback = Feedback.getInstance();
				// Mode reads the second byte as hex, but the id reads the third byte's hex digits
				// as decimal: byte 0x10 gives id 10 (ID_DRIVING) and 0x20 gives 20.
				feedback.setMode(Integer.valueOf(string.substring(2, 4), 16));
				feedback.setId(Integer.valueOf(string.substring(4, 6)));
				if (feedback.getId() == Feedback.ID_HARDWARE_INFORMATION) {
					// Twelve bytes from the fourth byte on, each written in decimal and joined
					// with no separator, so 0x01 then 0x0a give "110".
					feedback.setFirmwareId(Integer
							.valueOf(string.substring(6, 8), 16).toString()
							+ Integer.valueOf(string.substring(8, 10), 16)
									.toString()
							+ Integer.valueOf(string.substring(10, 12), 16)
									.toString()
							+ Integer.valueOf(string.substring(12, 14), 16)
									.toString()
							+ Integer.valueOf(string.substring(14, 16), 16)
									.toString()
							+ Integer.valueOf(string.substring(16, 18), 16)
									.toString()
							+ Integer.valueOf(string.substring(18, 20), 16)
									.toString()
							+ Integer.valueOf(string.substring(20, 22), 16)
									.toString()
							+ Integer.valueOf(string.substring(22, 24), 16)
									.toString()
							+ Integer.valueOf(string.substring(24, 26), 16)
									.toString()
							+ Integer.valueOf(string.substring(26, 28), 16)
									.toString()
							+ Integer.valueOf(string.substring(28, 30), 16)
									.toString());
					// The 17th to 19th bytes (characters 32 to 38) are joined with dots, so 01 02
					// 0a give "1.2.10"; the byte at characters 30 to 32 is skipped.
					feedback.setFirmwareVeisions(Integer
							.valueOf(string.substring(32, 34), 16).toString()
							+ "."
							+ Integer.valueOf(string.substring(34, 36), 16)
									.toString()
							+ "."
							+ Integer.valueOf(string.substring(36, 38), 16)
									.toString());
				} else if (feedback.getId() == Feedback.ID_DRIVING
						|| feedback.getId() == Feedback.ID_HARDWARE_STATUS) {
					// Eight one-byte fields from the fourth byte, each 0 to 255. Other ids, such
					// as 40, leave these and the firmware fields at the values of an earlier
					// packet.
					feedback.setWhiteLampBrightness(Integer.valueOf(
							string.substring(6, 8), 16));
					feedback.setColorLampBrightness(Integer.valueOf(
							string.substring(8, 10), 16));
					feedback.setLampPattern(Integer.valueOf(
							string.substring(10, 12), 16));
					feedback.setRed(Integer.valueOf(string.substring(12, 14),
							16));
					feedback.setGreen(Integer.valueOf(
							string.substring(14, 16), 16));
					feedback.setBlue(Integer.valueOf(string.substring(16, 18),
							16));
					feedback.setPower(Integer.valueOf(string.substring(18, 20),
							16));
					feedback.setTemperature(Integer.valueOf(
							string.substring(20, 22), 16));
				}
				// Cleared before the callbacks, so the next notification starts a new packet
				// whatever the listeners do.
				sb = new StringBuffer();
				string = null;

				// The power listener hears only driving packets; the general listener hears every
				// parsed packet, and both get the same shared instance.
				if (feedback.getId() == Feedback.ID_DRIVING
						&& feedback.feedbackPowerible != null) {
					feedback.feedbackPowerible
							.onFeedbackPowerible(feedback);
				}
				if (feedback.feedbackible != null) {
					feedback.feedbackible.onFeedback(feedback);
				}
			}

			super.onCharacteristicChanged(gatt, characteristic);
		}

		private boolean isValidFeedback(String packet) {
			// Fewer than three bytes cannot hold the id.
			if (packet.length() < 6) {
				return false;
			}
			int id;
			try {
				// Reading it as decimal here rejects ids with hex letters, such as 0x1a, before
				// the parser reads them.
				id = Integer.parseInt(packet.substring(4, 6));
			} catch (NumberFormatException e) {
				return false;
			}
			// 38 characters reach the last version byte, read at 36 to 38; the 22 below reaches
			// temperature, read at 20 to 22.
			if (id == Feedback.ID_HARDWARE_INFORMATION) {
				return packet.length() >= 38;
			}
			if (id == Feedback.ID_DRIVING || id == Feedback.ID_HARDWARE_STATUS) {
				return packet.length() >= 22;
			}
			// Other ids need only the first three bytes, which is all the parser reads for them.
			return true;
		}

	}
}
