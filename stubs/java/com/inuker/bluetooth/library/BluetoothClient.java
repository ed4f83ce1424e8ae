/*
 * A per-address state map, filled by connect and emptied by disconnect, decides through
 * connected() whether readRssi, writeNoRsp and notify succeed. notify keeps one response per
 * address, and writeNoRsp posts each reply the device returns to whichever response is registered
 * 30 ms later, dropping the reply if there is none. Connects settle 100 ms after the call, and
 * found devices arrive 200 ms into a search, which ends after the request's duration or on
 * stopSearch.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Stand-in for the BluetoothKit BLE library (no registry serves it): only what XMTClientSDK calls.
 * The adapter state comes from Android's BluetoothAdapter and PackageManager; the devices it finds
 * and talks to are the simulated ones of SimulatedDevice. Every response but readRssi's is
 * delivered on the main looper, as the library does. The listeners hear the system's adapter and
 * bond broadcasts, and its own connects and disconnects (as BluetoothProfile states).
 */
public class BluetoothClient {
    private static final int FOUND_DELAY = 200;
    private static final int CONNECT_DELAY = 100;
    private static final int REPLY_DELAY = 30;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> mStates = new HashMap<>();
    private final Map<String, BleNotifyResponse> mNotifies = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> mStatusListeners = new HashMap<>();
    private final List<BluetoothStateListener> mStateListeners = new ArrayList<>();
    private final List<BluetoothBondListener> mBondListeners = new ArrayList<>();
    private SearchResponse mSearchResponse;
    private Runnable mSearchEnd;
    private boolean mReceiving;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    for (BluetoothStateListener listener : new ArrayList<>(mStateListeners)) {
                        listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                    }
                }
            } else {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                for (BluetoothBondListener listener : new ArrayList<>(mBondListeners)) {
                    listener.onBondStateChanged(device.getAddress(), state);
                }
            }
        }
    };

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        mSearchResponse = response;
        response.onSearchStarted();
        if (isBluetoothOpened()) {
            for (final SimulatedDevice device : SimulatedDevice.of(mContext)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSearchResponse == response) {
                            response.onDeviceFounded(new SearchResult(device.name, device.mac, device.scanRecord));
                        }
                    }
                }, FOUND_DELAY);
            }
        }
        mSearchEnd = new Runnable() {
            @Override
            public void run() {
                mSearchResponse = null;
                response.onSearchStopped();
            }
        };
        mHandler.postDelayed(mSearchEnd, request.getDuration());
    }

    public void stopSearch() {
        if (mSearchResponse != null) {
            SearchResponse response = mSearchResponse;
            mSearchResponse = null;
            mHandler.removeCallbacks(mSearchEnd);
            response.onSearchCanceled();
        }
    }

    // with the phone's Bluetooth off, no link stays up
    private boolean connected(String mac) {
        return isBluetoothOpened() && getConnectStatus(mac) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * The options are ignored here, unlike BluetoothKit, which applies their connect and
     * service-discovery retries and timeouts.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        final SimulatedDevice device = isBluetoothOpened() ? SimulatedDevice.find(mContext, mac) : null;
        mStates.put(mac, device == null ? BluetoothProfile.STATE_DISCONNECTED : BluetoothProfile.STATE_CONNECTING);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // a link still coming up when the phone's Bluetooth goes off fails too
                if (device == null || !isBluetoothOpened()) {
                    mStates.put(mac, BluetoothProfile.STATE_DISCONNECTED);
                    response.onResponse(-1, null);
                } else {
                    mStates.put(mac, BluetoothProfile.STATE_CONNECTED);
                    connectStatus(mac, BluetoothProfile.STATE_CONNECTED);
                    response.onResponse(0, new BleGattProfile(Collections.singletonList(new BleGattService(device.service))));
                }
            }
        }, CONNECT_DELAY);
    }

    public void disconnect(String mac) {
        Integer state = mStates.remove(mac);
        if (state != null && state == BluetoothProfile.STATE_CONNECTED) {
            connectStatus(mac, BluetoothProfile.STATE_DISCONNECTED);
        }
        mNotifies.remove(mac);
        SimulatedDevice device = SimulatedDevice.find(mContext, mac);
        if (device != null) {
            device.disconnected();
        }
    }

    public void readRssi(String mac, BleReadRssiResponse response) {
        SimulatedDevice device = SimulatedDevice.find(mContext, mac);
        boolean ok = device != null && connected(mac);
        response.onResponse(ok ? 0 : -1, ok ? device.rssi : null);
    }

    /**
     * Hands the chunk to the device; each whole reply it makes comes back as a notification.
     */
    public void writeNoRsp(final String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        final SimulatedDevice device = SimulatedDevice.find(mContext, mac);
        final boolean ok = device != null && connected(mac) && device.service.equals(service) && device.write.equals(character);
        if (response != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(ok ? 0 : -1);
                }
            });
        }
        if (!ok) {
            return;
        }
        for (final byte[] reply : device.receive(value)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse notify = mNotifies.get(mac);
                    if (notify != null) {
                        notify.onNotify(device.service, device.notify, reply);
                    }
                }
            }, REPLY_DELAY);
        }
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        if (response == null) {
            return;
        }
        SimulatedDevice device = SimulatedDevice.find(mContext, mac);
        final boolean ok = device != null && connected(mac) && device.service.equals(service) && device.notify.equals(character);
        if (ok) {
            mNotifies.put(mac, response);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(ok ? 0 : -1);
            }
        });
    }

    public void unnotify(String mac, UUID service, UUID character, final BleUnnotifyResponse response) {
        mNotifies.remove(mac);
        if (response != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(0);
                }
            });
        }
    }

    public void refreshCache(String mac) {
        // the simulated devices keep no cache
    }

    public int getConnectStatus(String mac) {
        Integer state = mStates.get(mac);
        return state == null ? BluetoothProfile.STATE_DISCONNECTED : state;
    }

    public void clearRequest(String mac, int type) {
        // requests are answered at once, so none is waiting to be cleared
    }

    private void connectStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mStatusListeners.put(mac, listeners);
        }
        listeners.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> listeners = mStatusListeners.get(mac);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    // the system's broadcasts reach the listeners from the first one registered on
    private void receive() {
        if (!mReceiving) {
            mReceiving = true;
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        receive();
        mStateListeners.add(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        mStateListeners.remove(listener);
    }

    public void registerBluetoothBondListener(BluetoothBondListener listener) {
        receive();
        mBondListeners.add(listener);
    }

    public void unregisterBluetoothBondListener(BluetoothBondListener listener) {
        mBondListeners.remove(listener);
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }

    public boolean isBleSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
