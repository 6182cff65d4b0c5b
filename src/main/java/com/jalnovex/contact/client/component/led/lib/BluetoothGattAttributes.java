/*
 * Maps GATT UUID strings to readable names for display, and lookup falls back to a caller-supplied
 * default.
 */
package com.jalnovex.contact.client.component.led.lib;

import java.util.HashMap;

public class BluetoothGattAttributes {
    private static HashMap<String, String> attributes = new HashMap();
    
    public static String LED_CHARACTERISTIC = "";
    public static String LED_SERVICE = "";
    public static String LED_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    
    static {
        attributes.put(LED_SERVICE, "Led Service");
        attributes.put(LED_CHARACTERISTIC, "Led Characteristic");
    }
    
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
