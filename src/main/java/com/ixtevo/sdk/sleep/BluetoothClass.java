/*
 * Gives one shared entry point for finding and talking to BLE devices. Initialize builds the
 * single instance from the system BluetoothManager and creates the scan and connection services.
 * Scans run from searchBluetooth until stopSearchBluetooth or a 12-second timeout.
 * connectBluetooth, sendData and disconnectBluetooth pass straight to the connection service.
 * Every state change travels as a Message to the handler, which records it in bluetoothState and
 * passes it to the Bluetoothible given to setBluetoothible, so that listener must be set before
 * searching or connecting.
 */
package com.ixtevo.sdk.sleep;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

public class BluetoothClass {
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;

    Context context;

    public Bluetoothible bluetoothible;

    private BluetoothSearchService searchService;

    private BluetoothConnectionService connectionService;

    private static BluetoothClass bluetoothClass;

    // 搜索结束
    public static final int STATE_SEARCH_OVER = -1;
    // 搜索进行中
    public static final int STATE_SEARCH_IN = -2;
    // 断开连接
    public static final int STATE_DISCONNECT = 0;
    // 已连接
    public static final int STATE_CONNECTED = 1;
    // 连接断开(用于连接过程掉线)
    public static final int STATE_LOSE_CONNECTION = 2;
    // 连接失败(用于未连接成功)
    public static final int STATE_CONNECTION_FAILED = 3;
    // 连接成功(用于小乐蓝牙)
    public static final int STATE_CONNECTED_SERVER = 4;

    /**
     * Last state applied by the handler, using the STATE_ codes; it changes only when the queued
     * message is handled, not when the call that posted it returns.
     */
    private int bluetoothState;
    /**
     * True from searchBluetooth until stopSearchBluetooth. Unlike bluetoothState it is written at
     * once, and a connection state does not overwrite it.
     */
    private boolean searching;
    /**
     * Address from the latest connectBluetooth call, kept after a failure or a disconnect.
     */
    private String address;

    private static final String TAG = "BluetoothClass";

    // 调用回调函数调用 0断开;1已连接;2连接断开;-1搜索完成;-2搜索开始;3连接失败;4已连接(小乐);
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    bluetoothible.BluetoothState(0);
                    bluetoothState = 0;
                    break;
                case 1:
                    bluetoothible.BluetoothState(1);
                    bluetoothState = 1;
                    break;
                case 2:
                    bluetoothible.BluetoothState(2);
                    bluetoothState = 2;
                    break;
                case 3:
                    bluetoothible.BluetoothState(3);
                    bluetoothState = 3;
                    break;
                // State 4 is recorded but not passed to the listener.
                case 4:
                    bluetoothState = 4;
                    break;
                case -1:
                    bluetoothible.BluetoothState(-1);
                    // A scan ending while connected leaves 1 in place: with state 1, a -1 message
                    // reaches the listener but getBluetoothState still returns 1. The -2 case has
                    // no such guard.
                    if (bluetoothState != 1) {
                        bluetoothState = -1;
                    }
                    break;
                case -2:
                    bluetoothible.BluetoothState(-2);
                    bluetoothState = -2;
                    break;
            }
        }
    };
    /**
     * Scan timeout posted by searchBluetooth; it ends the scan by the same path as a manual stop.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            stopSearchBluetooth();
        }
    };

    /**
     * Replaced by a fresh Message before each send, since a Message already queued cannot be sent
     * again.
     */
    Message msg;

    /**
     * 获取对象
     *
     * @param context
     */
    private BluetoothClass(Context context) {
        this.context = context;
        bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        searchService = new BluetoothSearchService(bluetoothAdapter);
        connectionService = new BluetoothConnectionService(context, handler, bluetoothAdapter);
    }

    /**
     * 连接蓝牙的地址
     *
     * @return
     */
    public String getAddress() {
        return address;
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    /**
     * 获取Class对象
     *
     * @return
     */
    public static BluetoothClass getBluetoothClass() {
        // Returns null until Initialize has run.
        return bluetoothClass;
    }

    /**
     * 初始化
     *
     * @param context
     * @return
     */
    public static BluetoothClass Initialize(Context context) {
        // Only the first call builds the instance; later calls return it and ignore their context,
        // so the first context is the one used for dialogs and connections.
        if (bluetoothClass == null) {
            bluetoothClass = new BluetoothClass(context);
        }
        return bluetoothClass;
    }

    public interface Bluetoothible {
        /**
         * 蓝牙状态0断开;1已连接;2连接断开;-1搜索完成;-2搜索开始;3连接失败
         *
         * @param state
         */
        public void BluetoothState(int state);

        /**
         * 每个扫描到的设备
         *
         * @param device
         */
        public void BluetoothDevices(BluetoothDevice device);

    }

    /**
     * 设置回调接口对象
     *
     * @param bluetoothible
     */
    public void setBluetoothible(Bluetoothible bluetoothible) {
        this.bluetoothible = bluetoothible;
    }

    /**
     * 检查蓝牙是否打开
     *
     * @return
     */
    public boolean isBluetoothOpen() {
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * 通过对话框提示用户打开蓝牙
     *
     * @param title
     * @param set
     * @param cancel
     */
    public void displayOpenBluetooth(String title, String set, String cancel) {
        // Both title and set must be non-empty, or an error is logged and no dialog appears; a
        // null cancel only leaves out the negative button.
        if (title == null || title.equals("")) {
            Log.e(TAG, "The title can not be empty");
            return;
        }
        if (set == null || set.equals("")) {
            Log.e(TAG, "set is null");
            return;
        } else {
            if (title == null || title.equals("")) {
                Log.e(TAG, "The title can not be empty");
                return;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(title);
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(set, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Bluetooth settings screen; the dialog does not turn Bluetooth
                // on itself.
                context.startActivity(new Intent(
                        Settings.ACTION_BLUETOOTH_SETTINGS));
            }
        });
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }

        builder.show();
    }

    /**
     * 搜索蓝牙 当前正在搜索 不能执行搜索
     */
    public void searchBluetooth() {
        // A call while a scan runs does nothing, so the timeout is never posted twice.
        if (searching) {
            return;
        }
        searching = true;
        msg = new Message();
        msg.what = STATE_SEARCH_IN;
        handler.sendMessage(msg);
        searchService.searchBluetooth(bluetoothible);
        // After 12 000 ms, run calls stopSearchBluetooth unless that call was already made.
        handler.postDelayed(run, 12 * 1000);
    }

    /**
     * 停止搜索 当前并没有搜索 不执行停止搜索
     */
    public void stopSearchBluetooth() {
        if (!searching) {
            return;
        }
        searching = false;
        // Drops the pending timer so an old 12-second timeout cannot end a later scan early.
        handler.removeCallbacks(run);
        searchService.stopSearchBluetooth();
        msg = new Message();
        msg.what = STATE_SEARCH_OVER;
        handler.sendMessage(msg);
    }

    /**
     * 正在搜索时先停止搜索 然后重新搜索
     */
    public void searchAgainBluetooth() {
        // Stopping first makes the listener get -1 and then -2, and restarts the 12-second timer
        // from zero.
        if (searching) {
            stopSearchBluetooth();
        }
        searchBluetooth();
    }

    /**
     * 连接蓝牙
     *
     * @param address 设备地址
     */
    public void connectBluetooth(String address, String name) {
        // Stored before the attempt, so getAddress names the device even if the connection fails.
        this.address = address;
        connectionService.connection(address, name);
    }

    /**
     * 断开连接
     */
    public void disconnectBluetooth() {
        // The service sends state 0 only if a GATT client was ever opened.
        if (connectionService != null) {
            connectionService.close();
        }
    }

    /**
     * 数据发送
     *
     * @param data 要发送的byte[]类型数据
     */
    public void sendData(byte[] data) {
        // Needs state 1 first, because the write goes through the characteristic found during
        // service discovery.
        connectionService.write(data);
    }

}
