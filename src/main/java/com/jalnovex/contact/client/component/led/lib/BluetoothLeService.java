/*
 * Wraps one Bluetooth LE GATT connection in a bound service and turns its asynchronous callbacks
 * into broadcast intents carrying the ACTION_ constants. Clients bind, obtain the instance through
 * LocalBinder, call initialize, then connect. A connection triggers service discovery, and only
 * after its success is broadcast do getSupportedGattServices and enableLedNotifications have
 * services to work on. Descriptor writes are queued and sent one at a time from the callback, and
 * unbinding closes the connection.
 */
package com.jalnovex.contact.client.component.led.lib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {
    public final static String ACTION_DATA_AVAILABLE = "com.jalnovex.contact.client.component.led.lib.ACTION_DATA_AVAILABLE";
    
    public final static String ACTION_GATT_CONNECTED = "com.jalnovex.contact.client.component.led.lib.ACTION_GATT_CONNECTED";
    
    public final static String ACTION_GATT_DISCONNECTED = "com.jalnovex.contact.client.component.led.lib.ACTION_GATT_DISCONNECTED";
    
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.jalnovex.contact.client.component.led.lib.ACTION_GATT_SERVICES_DISCOVERED";
    
    public final static String EXTRA_DATA = "com.jalnovex.contact.client.component.led.lib.EXTRA_DATA";
    
    /**
     * Hands in-process clients a direct reference to this service through LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Remembered so that connect to the same address reuses the existing GATT object instead of
     * creating another.
     */
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothManager mBluetoothManager;
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList();
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Queue of descriptor writes shared between enableLedNotifications and the GATT callback
     * thread, so every access is synchronized on the list itself. Its head is the write in flight.
     */
    private final List<BluetoothGattDescriptor> mPendingDescriptors = new ArrayList<BluetoothGattDescriptor>();
    
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
	
	@Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d("D/MOML", "BluetoothLeService::: onCharacteristicChanged ACTION_DATA_AVAILABLE");
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
        
	@Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	    Log.d("D/MOML", "BluetoothLeService::: onCharacteristicRead ACTION_DATA_AVAILABLE" + status);
            // A failed read produces no broadcast at all, so listeners receive nothing for it.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

	@Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            synchronized (mPendingDescriptors) {
                // The finished descriptor is dropped whatever its status, so a failed write cannot
                // stall the queue. With two queued descriptors: the first is written by
                // enableLedNotifications, its callback removes it and writes the second, and the
                // next callback empties the list and stops.
                mPendingDescriptors.remove(descriptor);
                if (!mPendingDescriptors.isEmpty()) {
                    gatt.writeDescriptor(mPendingDescriptors.get(0));
                }
            }
        }
	
	@Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery is started at once, and its outcome arrives in onServicesDiscovered.
                mBluetoothGatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

	@Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so listeners waiting for
            // ACTION_GATT_SERVICES_DISCOVERED get no signal.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            	broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }
    };
    
    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }
    
    /**
     * EXTRA_DATA holds the bytes as a string in the default charset, a newline, then each byte as
     * two hex digits and a space. For example, bytes 0x48 0x69 give "Hi\n48 69 ". Null or empty
     * values are broadcast without the extra.
     */
    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] data = characteristic.getValue();
        
	if (data != null && data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(data.length);
            int length = data.length;
	    
            for (int i = 0; i < length; i++) {
                byte byteChar = data[i];
                stringBuilder.append(String.format("%02X ", new Object[] {
                    Byte.valueOf(byteChar)
                }));
            }

            intent.putExtra(EXTRA_DATA, new String(data) + "\n" + stringBuilder.toString());
        }

        sendBroadcast(intent);
    }
    
    public void close() {
        if (mBluetoothGatt == null) {
            return;
        }
        
	// Clearing the address makes the next connect build a fresh connection rather than reuse the
	// closed one.
	mBluetoothDeviceAddress = null;
        disconnect();
        
	if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }
    
    /**
     * A true result means the request was started, not that the link is up; the outcome comes
     * later as ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED. It returns false before
     * initialize has found an adapter.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return false;
        }
        
	if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
                mConnectionState = BluetoothProfile.STATE_CONNECTING;
                return true;
            }
            
	    return false;
        }
        
	// getRemoteDevice throws IllegalArgumentException for a malformed address, and that exception
	// is not caught here.
	BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        
	if (device == null) {
            Log.d("D/MOML", "Device not found.  Unable to connect.");
            return false;
        }
	
        // Closes any earlier connection to a different device, so only one GATT client is held at
        // a time.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // autoConnect is false, so this asks for a direct connection now rather than waiting for
        // the device to appear.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        Log.d("D/MOML", "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }
    
    /**
     * The request is asynchronous and keeps the GATT object, so a later connect to the same
     * address can reuse it.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        
	mBluetoothGatt.disconnect();
    }
    
    /**
     * Null until connect has created a GATT object; the list has content only after discovery has
     * succeeded.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) {
            return null;
        }
        
	return mBluetoothGatt.getServices();
    }
    
    /**
     * Must run before connect, disconnect and readCharacteristic, which return without doing
     * anything while the adapter is null. The manager is cached, but the adapter is fetched on
     * every call.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            
	    if (mBluetoothManager == null) {
                Log.d("D/MOML", "Unable to initialize BluetoothManager.");
                return false;
            }
        }
	
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        
	if (mBluetoothAdapter == null) {
            Log.d("D/MOML", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        
	return true;
    }
    
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    /**
     * Closing here ties the connection's lifetime to the clients' binding.
     */
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }
    
    /**
     * Needs discovered services, because it looks up the service and characteristic named in
     * BluetoothGattAttributes. Every descriptor of that characteristic gets the notify value if
     * the characteristic supports notify, and the indicate value otherwise. Clearing first drops
     * any writes still queued from an earlier call. If an exception occurs while the queue is
     * built, it is printed and nothing is written.
     */
    public void enableLedNotifications() {
        BluetoothGattCharacteristic bluetoothGattCharacteristic = mBluetoothGatt.getService(UUID.fromString(BluetoothGattAttributes.LED_SERVICE)).getCharacteristic(UUID.fromString(BluetoothGattAttributes.LED_CHARACTERISTIC));   

	try {
	    synchronized (mPendingDescriptors) {
		mPendingDescriptors.clear();
		for (int i = 0; i < bluetoothGattCharacteristic.getDescriptors().size(); ++i) {
		    BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(bluetoothGattCharacteristic.getDescriptors().get(i).getUuid());
		    descriptor.setValue((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
		    mPendingDescriptors.add(descriptor);
		}
		if (!mPendingDescriptors.isEmpty()) {
		    mBluetoothGatt.writeDescriptor(mPendingDescriptors.get(0));
		}
	    }
	}
	
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * The value arrives asynchronously through onCharacteristicRead as ACTION_DATA_AVAILABLE.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        
	mBluetoothGatt.readCharacteristic(characteristic);
    }
    
    public void sendDataCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] data) {
        // Characteristics with any other UUID are ignored without notice. Write completion is not
        // reported by any broadcast in this class.
        if(UUID.fromString(BluetoothGattAttributes.LED_CHARACTERISTIC).equals(bluetoothGattCharacteristic.getUuid())) { 					
            bluetoothGattCharacteristic.setValue(data);
            mBluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic);
        }
    }
    
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return;
        }
        
	// This sets only the local flag. The device sends notifications only after its descriptor is
	// written, as enableLedNotifications() does.
	mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }
    
    /**
     * Its constructor is private, so only the service creates it, through the mBinder field.
     */
    public class LocalBinder extends Binder {
        private LocalBinder() {
        }

        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }
}
