/*
 * Runs in the background, polling Bluetooth every five seconds on its own thread, and reports the
 * connection state of one device to VisitorActivity. While scanning, the thread looks among
 * devices connected over GATT for one whose address contains "88:0F". Once it finds one, it checks
 * that device's GATT connection state on each pass and sends a broadcast. The service's own
 * receiver turns each broadcast that carries BLUETOOTH_STATE into a launch of VisitorActivity with
 * a boolean "state" extra. isScanBluetooth and bluetoothDeviceTemp move the thread between the two
 * phases, and onDestroy ends the loop and unregisters the receiver.
 */
package com.dalritix.lichengbao.core.visitor.bluetooth;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.dalritix.lichengbao.core.visitor.activity.VisitorActivity;

import java.util.List;

public class BluetoothService extends Service implements Runnable {

    /**
     * Action and extra key shared by the polling thread, which sends them, and
     * StartVistorBroadcast, which listens for them.
     */
    private static final String BLUETOOTH_BROADCAST_ACTION = "com.dalritix.lichengbao.bluetooth.broad";
    private static final String BLUETOOTH_STATE = "bluetooth_state";
    private static final int BLUETOOTH_CONNECT = 0;
    private static final int BLUETOOTH_DISCONNECT = 1;

    private BluetoothManager bluetoothManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothDevice bluetoothDeviceTemp = null;
    private StartVistorBroadcast startVistorBroadcast = null;

    /**
     * True while searching for the device; run clears it on a match and sets it again when the
     * device disconnects.
     */
    private boolean isScanBluetooth = true;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can only be used by starting it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        startVistorBroadcast = new StartVistorBroadcast();
        registerBroadcast();
        // Switches the radio on if it is off, so the polling that follows can find connected
        // devices.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        // Polling asks BluetoothManager, which exists only from API 18.
        if (bluetoothManager != null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /** The polling thread; onDestroy clears it, which ends the loop after its current sleep. */
    private volatile Thread thread = null;

    @TargetApi(18)
    @Override
    public void run() {

        while (thread != null) {
            if (isScanBluetooth) {
                List<BluetoothDevice> bluetoothDeviceList = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                if (bluetoothDeviceList != null) {
                    for (BluetoothDevice device : bluetoothDeviceList) {
                        Log.i("蓝牙", "扫描设备》》》》》" + device.getAddress());
                        String name = device.getName();
                        Log.i("蓝牙", "扫描设备》》》》》" + name);
                        // The loop keeps going after a match, so if several addresses match, the
                        // last one listed is the device kept.
                        if (device.getAddress().contains("88:0F")) {
                            bluetoothDeviceTemp = device;
                            isScanBluetooth = false;
                        }
                    }
                }
            } else {
                if (bluetoothDeviceTemp != null) {
                    /*
                    蓝牙连接判断
                    状态：STATE_DISCONNECTED = 0;
                            STATE_CONNECTING = 1;
                            STATE_CONNECTED = 2;
                            STATE_DISCONNECTING = 3;
                    */
                    Intent intent = new Intent(BLUETOOTH_BROADCAST_ACTION);
                    // Only the connected and disconnected states add an extra. A disconnect also
                    // sends the thread back to scanning. Connecting or disconnecting sends the
                    // broadcast with no extra, and the receiver ignores it. Because this branch
                    // runs on every pass, a connected device produces a broadcast, and so a
                    // VisitorActivity launch, every five seconds.
                    int state = bluetoothManager.getConnectionState(bluetoothDeviceTemp, BluetoothProfile.GATT);
                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        intent.putExtra(BLUETOOTH_STATE, BLUETOOTH_CONNECT);
                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        intent.putExtra(BLUETOOTH_STATE, BLUETOOTH_DISCONNECT);
                        isScanBluetooth = true;
                    }
                    sendBroadcast(intent);
                    Log.i("蓝牙", "* 判断设备是否在附近");
                }

            }
            SystemClock.sleep(5000);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thread = null;
        // Pairs with the registration in onCreate.
        unregisterReceiver(startVistorBroadcast);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BLUETOOTH_BROADCAST_ACTION);
        registerReceiver(startVistorBroadcast, intentFilter);
    }


    /**
     * Receives this service's own state broadcasts and opens VisitorActivity for each one that
     * carries BLUETOOTH_STATE.
     */
    class StartVistorBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(BLUETOOTH_STATE)) {
                int state = intent.getIntExtra(BLUETOOTH_STATE, 0);
                Intent startActivity = new Intent(context, VisitorActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than from an activity.
                startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (state == BLUETOOTH_CONNECT) {
                    startActivity.putExtra("state", true);
                    Log.i("蓝牙", "* StartVistorBroadcast：true");
                } else if (state == BLUETOOTH_DISCONNECT) {
                    startActivity.putExtra("state", false);
                    Log.i("蓝牙", "* StartVistorBroadcast：false");
                }
                startActivity(startActivity);
            }
        }
    }


}
