/*
 * Checks Util's name lookups on GATT services and characteristics, and how the static
 * AudioServiceName decides which of them count as audio: by default neither a standard nor an
 * unknown service does, a name matches a service regardless of case, and "all" accepts everything.
 */
package com.renvoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private static BluetoothGattService service(String uuid) {
        return new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private static BluetoothGattCharacteristic characteristic(String uuid) {
        // Properties and permissions are 0; only the UUID matters to the lookups.
        return new BluetoothGattCharacteristic(UUID.fromString(uuid), 0, 0);
    }

    /** Services and characteristics are told apart by their resolved names. */
    @Test
    public void namesServicesAndCharacteristics() {
        // Written in upper case; UUID.fromString ignores case, so this equals the lower-case form.
        BluetoothGattService battery = service("0000180F-0000-1000-8000-00805F9B34FB");
        BluetoothGattService unknown = service("0000fff0-0000-1000-8000-00805f9b34fb");
        BluetoothGattCharacteristic level = characteristic("00002a19-0000-1000-8000-00805f9b34fb");
        BluetoothGattCharacteristic other = characteristic("0000fff1-0000-1000-8000-00805f9b34fb");
        assertEquals("Battery Service", Util.getServiceName(battery));
        assertEquals("Unknown Service", Util.getServiceName(unknown));

        assertFalse(Util.isAudioService(battery) || Util.isAudioService(unknown));
        for (BluetoothGattCharacteristic c : new BluetoothGattCharacteristic[]{level, other}) {
            assertFalse(Util.isAudioCharateristic(c) || Util.isAudioContrlCharateristic(c) || Util.isAudioDataCharateristic(c));
        }

        // AudioServiceName is static and shared by all tests, so it is restored in the finally
        // block even if an assertion fails.
        String names = Util.AudioServiceName;
        try {
            // Matching this lower-case name against Battery Service passes only if case is
            // ignored.
            Util.AudioServiceName = "battery service";
            assertTrue(Util.isAudioService(battery) && !Util.isAudioService(unknown));
            Util.AudioServiceName = "all";
            assertTrue(Util.isAudioService(unknown) && Util.isAudioCharateristic(other)
                    && Util.isAudioContrlCharateristic(other) && Util.isAudioDataCharateristic(other));
        } finally {
            Util.AudioServiceName = names;
        }
    }
}
