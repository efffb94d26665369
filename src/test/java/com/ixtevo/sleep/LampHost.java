/*
 * Stands in for the lamp and for Android's launcher in the Robolectric tests. The constructor
 * wipes the app's static holders; launch, advertise and connect walk the scan screen to a linked
 * GATT; start and services build whatever the app asked Android to start. send and lastFrame carry
 * bytes each way over the one characteristic. Every step that ends on the main looper runs it with
 * idle, so callers see results at once, and frame and bytes build expected frames and raw
 * notifications.
 */
package com.ixtevo.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.ixtevo.sdk.sleep.BluetoothClass;
import com.ixtevo.sdk.sleep.Feedback;
import com.ixtevo.sdk.sleep.Query;
import com.ixtevo.sleep.activity.BluetoothActivity;
import com.ixtevo.sleep.activity.MenuActivity;
import com.ixtevo.sleep.activity.R;
import com.ixtevo.sleep.method.NetMonitorClass;
import com.ixtevo.sleep.method.PowerClass;
import com.ixtevo.sleep.service.NetMonitorService;
import com.ixtevo.sleep.service.PowerService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

/**
 * Plays the lamp through Robolectric's Bluetooth shadows and drives the app from its launcher.
 */
public class LampHost {
	/**
	 * Two service and characteristic pairs; ScanConnectTest shows the app picks one by the lamp's
	 * name prefix.
	 */
	public static final UUID SL10T_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID SL10T_CHAR = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	public static final UUID SL10N_SERVICE = UUID.fromString("E7810A71-73AE-499D-8C15-FAA9AEF0C3F2");
	public static final UUID SL10N_CHAR = UUID.fromString("BEF8D6C9-9C21-4C9E-B632-BD58C1009F9F");

	public final Context context = RuntimeEnvironment.getApplication();
	public final BluetoothAdapter adapter =
			((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	public static final String ADDRESS = "C8:04:11:22:33:44";

	public BluetoothGatt gatt;
	public BluetoothGattCharacteristic characteristic;
	public PowerService powerService;
	public NetMonitorService netMonitorService;

	/** The app keeps its link, frame and window objects in statics, which outlive one test. */
	public LampHost() throws Exception {
		// Only fields typed as their own declaring class are cleared, and each must be static,
		// since set with a null target works only on static fields.
		for (Class<?> c : new Class<?>[] { BluetoothClass.class, Query.class, Feedback.class,
				PowerClass.class, NetMonitorClass.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	public ActivityController<BluetoothActivity> launch(boolean bluetoothOn) {
		// Set before the activity is built, so its first look at the adapter already sees this
		// state.
		shadowOf(adapter).setEnabled(bluetoothOn);
		ActivityController<BluetoothActivity> c = Robolectric.buildActivity(BluetoothActivity.class).setup();
		idle();
		return c;
	}

	public BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** The lamp answers the running scan. */
	public void advertise(BluetoothDevice device) {
		// Needs exactly one registered scan callback; signal strength and scan record are fixed,
		// so only the device's address and name vary between reports.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, new byte[0]);
		idle();
	}

	/** Taps row position, then the lamp accepts the link and offers its service. */
	public void connect(BluetoothActivity a, int position, UUID service, UUID ch) {
		ListView lv = a.findViewById(R.id.lv_bluetooth);
		BluetoothDevice device = (BluetoothDevice) lv.getAdapter().getItem(position);
		// The click makes the app call connectGatt, which the shadow records; get(0) therefore
		// assumes no earlier attempt on this device.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(ch,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		s.addCharacteristic(characteristic);
		// The service and the notification permission are in place before the connection is
		// reported, so what the app does after connecting finds them.
		shadowOf(gatt).addDiscoverableService(s);
		shadowOf(gatt).allowCharacteristicNotification(characteristic);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		idle();
	}

	/** From the launcher to the menu, linked to an SL10T lamp. */
	public ActivityController<MenuActivity> menu() {
		ActivityController<BluetoothActivity> c = launch(true);
		advertise(device(ADDRESS, "SL10T-01"));
		connect(c.get(), 0, SL10T_SERVICE, SL10T_CHAR);
		return start(c.get(), MenuActivity.class);
	}

	/** Starts the activity the given screen asked for, as Android would. */
	public <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		// The recorded intent is checked and built by hand, and the same intent is passed on so
		// its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		idle();
		return c;
	}

	/** Taps the view with the given id and starts the screen it asks for. */
	public <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return start(from, type).get();
	}

	/** Creates the two services the menu started, as Android would. */
	public void services() {
		Application app = RuntimeEnvironment.getApplication();
		// Popped in start order, so the first intent is taken as PowerService's and the second as
		// NetMonitorService's; only onCreate runs, not onStartCommand.
		Intent power = shadowOf(app).getNextStartedService();
		powerService = Robolectric.buildService(PowerService.class, power).create().get();
		Intent net = shadowOf(app).getNextStartedService();
		netMonitorService = Robolectric.buildService(NetMonitorService.class, net).create().get();
	}

	public byte[] lastFrame() {
		// Only the latest write is kept, so a step that writes nothing leaves the earlier frame
		// here.
		return shadowOf(gatt).getLatestWrittenBytes();
	}

	/** The lamp sends a notification. */
	public void send(byte... data) {
		characteristic.setValue(data);
		// Called on the test thread in place of the Bluetooth stack, then idle runs whatever the
		// app posts to the main thread.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, data);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The resource a view's background was made from. */
	public static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A frame as the app builds it: head, body, the low byte of the body's sum, tail. */
	public static byte[] frame(int head, int... body) {
		// Example: frame(0xB0, 100, 0, 0, 0, 0, 0, 7, 30) sums to 137, low byte 0x89, and ends
		// with 0xBB, since only head 0xC0 takes the 0xCC tail.
		byte[] b = new byte[body.length + 3];
		b[0] = (byte) head;
		int sum = 0;
		for (int i = 0; i < body.length; i++) {
			b[i + 1] = (byte) body[i];
			sum += body[i] & 0xff;
		}
		b[body.length + 1] = (byte) sum;
		b[body.length + 2] = (byte) (head == 0xC0 ? 0xCC : 0xBB);
		return b;
	}

	public static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			// The cast keeps the low 8 bits, so 0xD0 is stored as -48 and 255 as -1.
			b[i] = (byte) v[i];
		}
		return b;
	}
}
