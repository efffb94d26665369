/*
 * Each test starts from a fresh LampHost and walks the launcher screen: Bluetooth off, the 12 s
 * scan and its filter, failed and lost links, the name-based choice of GATT pair, the menu's
 * screens and quitting. Checks read the app through Robolectric shadows (scan callbacks, started
 * and stopped intents, toasts, dialogs, GATT status). They also read BluetoothClass's state
 * number, which the tests tie to outcomes: 1 once linked, 3 after a failed attempt, -1 for a wrong
 * pair, 0 after quitting.
 */
package com.ixtevo.sleep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevo.sdk.sleep.BluetoothClass;
import com.ixtevo.sleep.activity.BluetoothActivity;
import com.ixtevo.sleep.activity.LampActivity;
import com.ixtevo.sleep.activity.MenuActivity;
import com.ixtevo.sleep.activity.MoreActivity;
import com.ixtevo.sleep.activity.R;
import com.ixtevo.sleep.activity.SleepActivity;
import com.ixtevo.sleep.service.NetMonitorService;
import com.ixtevo.sleep.service.PowerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Bluetooth off, the scan, the connection and the menu. */
@RunWith(RobolectricTestRunner.class)
public class ScanConnectTest {

	@Test
	public void bluetoothOffOffersTheSettingsAndDoesNotScan() throws Exception {
		LampHost host = new LampHost();
		ActivityController<BluetoothActivity> c = host.launch(false);

		// With the adapter off, no scan is registered; the dialog's positive button opens the
		// system Bluetooth settings.
		assertTrue(shadowOf(host.adapter).getLeScanCallbacks().isEmpty());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LampHost.idle();
		Intent settings = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
	}

	@Test
	public void scanListsOnlyLampsEndsAfter12sAndSearchesAgain() throws Exception {
		LampHost host = new LampHost();
		ActivityController<BluetoothActivity> c = host.launch(true);
		BluetoothActivity a = c.get();
		View search = a.findViewById(R.id.bt_bluetooth_search);
		// The search button stays hidden while a scan runs.
		assertEquals(View.GONE, search.getVisibility());

		host.advertise(host.device("C8:04:00:00:00:01", "SL10T-01"));
		host.advertise(host.device("C8:04:00:00:00:01", "SL10T-01"));
		host.advertise(host.device("C8:05:00:00:00:02", "SL10N-02"));
		host.advertise(host.device("C8:04:00:00:00:03", null));
		host.advertise(host.device("C8:05:00:00:00:04", null));
		host.advertise(host.device("C8:04:00:00:00:05", "Headphones"));
		ListView lv = a.findViewById(R.id.lv_bluetooth);
		// Six reports give three rows: the repeated lamp once, the second named lamp, and one
		// nameless device listed as SL10N000000. The other nameless device and the headphones are
		// left out.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("SL10N000000", ((TextView) lv.getAdapter().getView(2, null, lv)
				.findViewById(R.id.tv_bluetooth_name)).getText().toString());

		LampHost.idleFor(12000);
		// Twelve seconds on, the scan has ended by itself and the button offers a new one.
		assertTrue(shadowOf(host.adapter).getLeScanCallbacks().isEmpty());
		assertEquals(View.VISIBLE, search.getVisibility());

		search.performClick();
		LampHost.idle();
		// A new search empties the list before anything is found.
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.GONE, search.getVisibility());
		host.advertise(host.device("C8:04:00:00:00:01", "SL10T-01"));
		assertEquals(1, lv.getAdapter().getCount());

		// Back on the screen after a scan ended, a new scan runs while the button still shows;
		// the button then starts it afresh.
		LampHost.idleFor(12000);
		c.pause().resume();
		LampHost.idle();
		search.performClick();
		LampHost.idle();
		assertFalse(shadowOf(host.adapter).getLeScanCallbacks().isEmpty());
		host.advertise(host.device("C8:04:00:00:00:01", "SL10T-01"));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void aScanStartedOffTheMainThreadListsLampsOnIt() throws Exception {
		LampHost host = new LampHost();
		BluetoothActivity a = host.launch(false).get();
		shadowOf(host.adapter).setEnabled(true);
		// The scan is started from a worker thread that has ended before the lamp answers, yet the
		// row shows once the main looper runs.
		Thread worker = new Thread(BluetoothClass.getBluetoothClass()::searchBluetooth);
		worker.start();
		worker.join();
		host.advertise(host.device(LampHost.ADDRESS, "SL10T-01"));
		assertEquals(1, ((ListView) a.findViewById(R.id.lv_bluetooth)).getAdapter().getCount());
	}

	@Test
	public void aFailedAttemptIsReportedAndTheNextOneReleasesIt() throws Exception {
		LampHost host = new LampHost();
		BluetoothActivity a = host.launch(true).get();
		host.advertise(host.device(LampHost.ADDRESS, "SL10T-01"));
		ListView lv = a.findViewById(R.id.lv_bluetooth);
		// Taps the one row like connect does, but the connection result is given by hand below.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		BluetoothDevice lamp = host.adapter.getRemoteDevice(LampHost.ADDRESS);
		BluetoothGatt first = shadowOf(lamp).getBluetoothGatts().get(0);
		// 133 is the status a phone gives when the lamp does not answer.
		shadowOf(lamp).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
		LampHost.idle();
		// The error status gives a failure toast and leaves state 3.
		assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
		assertEquals(3, BluetoothClass.getBluetoothClass().getBluetoothState());

		a.findViewById(R.id.bt_bluetooth_search).performClick();
		host.advertise(host.device(LampHost.ADDRESS, "SL10T-01"));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// The second tap opens a second GATT, and the first one has been closed by then.
		assertEquals(2, shadowOf(lamp).getBluetoothGatts().size());
		assertTrue(shadowOf(first).isClosed());
	}

	@Test
	public void longPressOnThePulsingFrameShowsTheVersionName() throws Exception {
		BluetoothActivity a = new LampHost().launch(true).get();
		a.findViewById(R.id.bt_bluetooth_ball_scale).performLongClick();
		assertEquals("1.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAnSl10tLampConnectsOpensTheMenuAndSendsTheFirstFrame() throws Exception {
		LampHost host = new LampHost();
		ActivityController<MenuActivity> menu = host.menu();

		assertNotNull(menu.get());
		// Linking sets state 1 and keeps the tapped lamp's address.
		assertEquals(1, BluetoothClass.getBluetoothClass().getBluetoothState());
		assertEquals(LampHost.ADDRESS, BluetoothClass.getBluetoothClass().getAddress());
		assertEquals("Lamp connected", ShadowToast.getTextOfLatestToast());
		assertEquals(LampHost.SL10T_CHAR, host.characteristic.getUuid());
		// 10 + 10 + 0 + 255 * 3 = 785, whose low byte is 0x11.
		assertArrayEquals(new byte[] { (byte) 0xC0, 10, 10, 0, (byte) 255, (byte) 255, (byte) 255, 0, 0,
				0x11, (byte) 0xCC }, host.lastFrame());
	}

	@Test
	public void eachNamePrefixPicksItsOwnCharacteristic() throws Exception {
		LampHost host = new LampHost();
		ActivityController<BluetoothActivity> c = host.launch(true);
		// A nameless lamp is listed as SL10N000000 and so takes the SL10N pair.
		host.advertise(host.device("C8:04:00:00:00:03", null));
		host.connect(c.get(), 0, LampHost.SL10N_SERVICE, LampHost.SL10N_CHAR);
		assertNotNull(host.start(c.get(), MenuActivity.class));
		// The first frame starts with the white brightness 10, so the SL10N link goes on like the
		// SL10T one.
		assertEquals(10, host.lastFrame()[1]);

		host = new LampHost();
		c = host.launch(true);
		host.advertise(host.device("C8:04:00:00:00:01", "SL10T-01"));
		host.connect(c.get(), 0, LampHost.SL10N_SERVICE, LampHost.SL10N_CHAR);
		// A named SL10T lamp offered only the SL10N pair gets no menu and state -1.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertEquals(-1, BluetoothClass.getBluetoothClass().getBluetoothState());
	}

	@Test
	public void menuOpensSleepLampAndMore() throws Exception {
		LampHost host = new LampHost();
		MenuActivity menu = host.menu().get();
		// Each open checks that the tap asked for that screen; the menu stays, so all three taps
		// come from it.
		host.open(menu, R.id.bt_menu_sleep, SleepActivity.class);
		host.open(menu, R.id.bt_menu_lamp, LampActivity.class);
		host.open(menu, R.id.bt_menu_more, MoreActivity.class);
	}

	@Test
	public void lostLinkShowsTheButtonBackToTheScanAndStopsSendingFrames() throws Exception {
		LampHost host = new LampHost();
		ActivityController<MenuActivity> c = host.menu();
		MenuActivity menu = c.get();
		byte[] first = host.lastFrame();

		shadowOf(host.gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
				BluetoothProfile.STATE_DISCONNECTED);
		LampHost.idle();
		assertEquals("Lamp connection lost", ShadowToast.getTextOfLatestToast());
		View no = menu.findViewById(R.id.bt_bluetooth_no);
		assertEquals(View.VISIBLE, no.getVisibility());
		// After the loss this pattern change writes nothing, so the latest write is still the
		// first frame.
		com.ixtevo.sdk.sleep.Query.getInstance().processLampPattern(3);
		assertArrayEquals(first, host.lastFrame());

		// The not-connected button hides the floating button, so the services run here.
		host.services();
		no.performClick();
		BluetoothActivity scan = host.start(menu, BluetoothActivity.class).get();
		// The tap starts the scan screen and finishes the menu.
		assertTrue(menu.isFinishing());
		// The menu goes once the new scan runs; that scan still ends on its own.
		c.pause().stop().destroy();
		// Destroying the menu closes the GATT of the lost link.
		assertTrue(shadowOf(host.gatt).isClosed());
		LampHost.idleFor(12000);
		assertTrue(shadowOf(host.adapter).getLeScanCallbacks().isEmpty());
		assertEquals(View.VISIBLE, scan.findViewById(R.id.bt_bluetooth_search).getVisibility());
	}

	@Test
	public void aLinkLostWithAnErrorStatusIsReportedAsLost() throws Exception {
		LampHost host = new LampHost();
		MenuActivity menu = host.menu().get();
		// 8 is the status a phone gives when the lamp goes out of range.
		shadowOf(host.gatt.getDevice()).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
		LampHost.idle();
		// A non-zero status on disconnect is reported as a loss, not as a failed attempt.
		assertEquals("Lamp connection lost", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.bt_bluetooth_no).getVisibility());
	}

	@Test
	public void backAsksFirstAndQuittingStopsServicesAndDisconnects() throws Exception {
		LampHost host = new LampHost();
		ActivityController<MenuActivity> menu = host.menu();

		// Back goes straight to onKeyDown and raises a question; the negative button keeps the
		// menu.
		menu.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		LampHost.idle();
		assertFalse(menu.get().isFinishing());
		menu.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LampHost.idle();
		assertTrue(menu.get().isFinishing());

		menu.pause().stop().destroy();
		LampHost.idle();
		android.app.Application app = menu.get().getApplication();
		// Destroying the menu stops PowerService first, then NetMonitorService, and leaves the
		// GATT disconnected and closed with state 0.
		assertEquals(PowerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(NetMonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(shadowOf(host.gatt).isConnected());
		assertTrue(shadowOf(host.gatt).isClosed());
		assertEquals(0, BluetoothClass.getBluetoothClass().getBluetoothState());
	}
}
