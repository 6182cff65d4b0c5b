/*
 * Client-side helper for the LED link. It checks for Bluetooth LE support, binds to
 * BluetoothLeService, supplies the filter for that service's broadcasts, regroups discovered GATT
 * services into per-service characteristic lists, and writes four-byte commands to the
 * characteristic named in BluetoothGattAttributes. The expected order is checkBleService, then
 * bluetoothBind, then, after services are discovered, getGattCharacteristicGroups on the service's
 * getSupportedGattServices, then controlLed with those groups.
 */
package com.jalnovex.contact.client.component.led.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LedLibSystems {
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Replaced with a new list on each getGattCharacteristicGroups call, and that same object is
     * returned to the caller.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
    private Context mContext;
    
    public LedLibSystems(Context context) {
        mContext = context;
    }
    
    /**
     * Scans every group, and the last match wins if several characteristics share the UUID. The
     * result is null when none matches, including for an empty list.
     */
    private BluetoothGattCharacteristic getGattCharacteristic(ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicGroups, String uuidStr) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic = null;
        
	for (int i = 0; i < characteristicGroups.size(); ++i) {
            for (int j = 0; j < characteristicGroups.get(i).size(); ++j) {
                if (UUID.fromString(uuidStr).equals(characteristicGroups.get(i).get(j).getUuid())) {
                    bluetoothGattCharacteristic = characteristicGroups.get(i).get(j);
                }
            }
        }
        
	return bluetoothGattCharacteristic;
    }
    
    /**
     * The result reflects only that no exception was thrown; the boolean from bindService is not
     * checked. The service instance arrives later in the connection's onServiceConnected.
     */
    public boolean bluetoothBind(ServiceConnection serviceConnection) {
        try {
            Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
            mContext.bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	    
            return true;
        }
		
	catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * False on devices without the Bluetooth LE feature; otherwise true when an adapter exists,
     * whether or not it is switched on.
     */
    public boolean checkBleService() {
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        
	final BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }
    
    /**
     * Expects the grouped list from getGattCharacteristicGroups. Its null result on an unconnected service is
     * reported here as false.
     */
    public boolean controlLed(ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicGroups, BluetoothLeService service, int[] data) {
         if (characteristicGroups == null) {
            return false;
        }
         
	try {            
            BluetoothGattCharacteristic bluetoothGattCharacteristic = getGattCharacteristic(characteristicGroups, BluetoothGattAttributes.LED_CHARACTERISTIC);
            // Only the first four entries are used, each cut to its low 8 bits, so 300 becomes 44
            // and -1 becomes 0xFF. Fewer than four entries throw an exception that is caught
            // below, giving false, and so does a null characteristic once sendDataCharacteristic
            // reads its UUID.
            byte[] send_data = new byte[] { (byte)data[0],  (byte)data[1],  (byte)data[2],  (byte)data[3]};
	    service.sendDataCharacteristic(bluetoothGattCharacteristic, send_data);
	    
            // True means the write was handed to the service, not that the device acknowledged it.
            return true;
        }
	
	catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Builds one inner list per service, in the order given, holding that service's
     * characteristics in their order. A null input, as from a service that never connected,
     * returns null, and an empty input returns an empty list.
     */
    public ArrayList<ArrayList<BluetoothGattCharacteristic>> getGattCharacteristicGroups(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            return null;
        }
        
	String LIST_NAME = "NAME";
        String LIST_UUID = "UUID";
        ArrayList<Map<String, String>> gattServiceData = new ArrayList();
        ArrayList<ArrayList<Map<String, String>>> gattCharacteristicData = new ArrayList();
        mGattCharacteristics = new ArrayList();

	for (BluetoothGattService gattService : gattServices) {
            Map<String, String> currentServiceData = new HashMap();
            String uuid = gattService.getUuid().toString();
            currentServiceData.put(LIST_NAME, BluetoothGattAttributes.lookup(uuid, "can not find any Service"));                
	    currentServiceData.put(LIST_UUID, uuid);
            gattServiceData.add(currentServiceData);

            ArrayList<Map<String, String>> gattCharacteristicGroupData = new ArrayList();
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();    
	    ArrayList<BluetoothGattCharacteristic> charas = new ArrayList();
            
	    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                
		Map<String, String> currentCharaData = new HashMap();
                String characteristicUuid = gattCharacteristic.getUuid().toString();
                currentCharaData.put(LIST_NAME, BluetoothGattAttributes.lookup(characteristicUuid, "unknown_characteristic"));
                currentCharaData.put(LIST_UUID, characteristicUuid);
                gattCharacteristicGroupData.add(currentCharaData);
            } 

	    mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }    

	return mGattCharacteristics;
    }

    /**
     * The receiver registered with this filter gets all four action types that BluetoothLeService
     * broadcasts.
     */
    public IntentFilter getGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        
	return intentFilter;
    }
}
