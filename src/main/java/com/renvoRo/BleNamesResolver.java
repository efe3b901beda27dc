/*
 * Turns GATT service and characteristic UUID strings into readable labels for display. Two lookup
 * tables are filled once, when the class loads, and are only read after that. Each resolve method
 * does an exact string match and falls back to a fixed Unknown label. An uppercase or short-form
 * UUID therefore gets the fallback rather than a name.
 */
package com.renvoRo;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the standard Bluetooth services and characteristics, looked up by the full lowercase
 * UUID string of their assigned 16-bit number.
 */
public class BleNamesResolver {

    /**
     * Keys follow the Bluetooth Base UUID: the 16-bit number sits in the first group, so Battery
     * Service 0x180F becomes 0000180f-0000-1000-8000-00805f9b34fb. The keys are in lowercase
     * because lookups compare exact strings.
     */
    private static final Map<String, String> SERVICES = new HashMap<>();
    /**
     * Keys take the same form as SERVICES, and every characteristic number listed here lies in the
     * 0x2Axx block.
     */
    private static final Map<String, String> CHARACTERISTICS = new HashMap<>();

    static {
        // Filled in the class initializer, which the JVM completes before any resolve call can
        // read the maps; no entry is added or removed afterwards.
        SERVICES.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        SERVICES.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
        SERVICES.put("00001802-0000-1000-8000-00805f9b34fb", "Immediate Alert");
        SERVICES.put("00001803-0000-1000-8000-00805f9b34fb", "Link Loss");
        SERVICES.put("00001804-0000-1000-8000-00805f9b34fb", "Tx Power");
        SERVICES.put("00001805-0000-1000-8000-00805f9b34fb", "Current Time Service");
        SERVICES.put("00001809-0000-1000-8000-00805f9b34fb", "Health Thermometer");
        SERVICES.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information");
        SERVICES.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate");
        SERVICES.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
        SERVICES.put("00001810-0000-1000-8000-00805f9b34fb", "Blood Pressure");
        SERVICES.put("00001812-0000-1000-8000-00805f9b34fb", "Human Interface Device");
        SERVICES.put("00001813-0000-1000-8000-00805f9b34fb", "Scan Parameters");
        SERVICES.put("00001814-0000-1000-8000-00805f9b34fb", "Running Speed and Cadence");
        SERVICES.put("00001816-0000-1000-8000-00805f9b34fb", "Cycling Speed and Cadence");
        SERVICES.put("00001818-0000-1000-8000-00805f9b34fb", "Cycling Power");
        SERVICES.put("00001819-0000-1000-8000-00805f9b34fb", "Location and Navigation");

        // Any characteristic UUID not listed below, including a vendor-specific 128-bit one,
        // resolves to the Unknown label.
        CHARACTERISTICS.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
        CHARACTERISTICS.put("00002a01-0000-1000-8000-00805f9b34fb", "Appearance");
        CHARACTERISTICS.put("00002a04-0000-1000-8000-00805f9b34fb", "Peripheral Preferred Connection Parameters");
        CHARACTERISTICS.put("00002a05-0000-1000-8000-00805f9b34fb", "Service Changed");
        CHARACTERISTICS.put("00002a06-0000-1000-8000-00805f9b34fb", "Alert Level");
        CHARACTERISTICS.put("00002a07-0000-1000-8000-00805f9b34fb", "Tx Power Level");
        CHARACTERISTICS.put("00002a19-0000-1000-8000-00805f9b34fb", "Battery Level");
        CHARACTERISTICS.put("00002a1c-0000-1000-8000-00805f9b34fb", "Temperature Measurement");
        CHARACTERISTICS.put("00002a23-0000-1000-8000-00805f9b34fb", "System ID");
        CHARACTERISTICS.put("00002a24-0000-1000-8000-00805f9b34fb", "Model Number String");
        CHARACTERISTICS.put("00002a25-0000-1000-8000-00805f9b34fb", "Serial Number String");
        CHARACTERISTICS.put("00002a26-0000-1000-8000-00805f9b34fb", "Firmware Revision String");
        CHARACTERISTICS.put("00002a27-0000-1000-8000-00805f9b34fb", "Hardware Revision String");
        CHARACTERISTICS.put("00002a28-0000-1000-8000-00805f9b34fb", "Software Revision String");
        CHARACTERISTICS.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        CHARACTERISTICS.put("00002a2b-0000-1000-8000-00805f9b34fb", "Current Time");
        CHARACTERISTICS.put("00002a35-0000-1000-8000-00805f9b34fb", "Blood Pressure Measurement");
        CHARACTERISTICS.put("00002a37-0000-1000-8000-00805f9b34fb", "Heart Rate Measurement");
        CHARACTERISTICS.put("00002a38-0000-1000-8000-00805f9b34fb", "Body Sensor Location");
        CHARACTERISTICS.put("00002a39-0000-1000-8000-00805f9b34fb", "Heart Rate Control Point");
        CHARACTERISTICS.put("00002a4a-0000-1000-8000-00805f9b34fb", "HID Information");
        CHARACTERISTICS.put("00002a4b-0000-1000-8000-00805f9b34fb", "Report Map");
        CHARACTERISTICS.put("00002a4c-0000-1000-8000-00805f9b34fb", "HID Control Point");
        CHARACTERISTICS.put("00002a4d-0000-1000-8000-00805f9b34fb", "Report");
        CHARACTERISTICS.put("00002a4e-0000-1000-8000-00805f9b34fb", "Protocol Mode");
        CHARACTERISTICS.put("00002a50-0000-1000-8000-00805f9b34fb", "PnP ID");
        CHARACTERISTICS.put("00002a5b-0000-1000-8000-00805f9b34fb", "CSC Measurement");
        CHARACTERISTICS.put("00002a5c-0000-1000-8000-00805f9b34fb", "CSC Feature");
        CHARACTERISTICS.put("00002a63-0000-1000-8000-00805f9b34fb", "Cycling Power Measurement");
        CHARACTERISTICS.put("00002a65-0000-1000-8000-00805f9b34fb", "Cycling Power Feature");
    }

    /**
     * A missing key and a null uuid both make HashMap.get return null, so either case yields
     * Unknown Service instead of failing, and the result is never null.
     */
    public static String resolveServiceName(String uuid) {
        String name = SERVICES.get(uuid);
        return name == null ? "Unknown Service" : name;
    }

    /**
     * Same rule as resolveServiceName; the tables are separate, so a service UUID passed here is
     * not found and yields Unknown Characteristic.
     */
    public static String resolveCharacteristicName(String uuid) {
        String name = CHARACTERISTICS.get(uuid);
        return name == null ? "Unknown Characteristic" : name;
    }
}
