// Registers the stand-ins of the device's contacts and call-log providers, for the runner and the tests.
package net.ot24.device;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.shadows.ShadowContentResolver;

public class DeviceProviders {

    /**
     * Call before the Application starts (a @BeforeClass; Robolectric drops providers after each test).
     * contacts: the contacts the device already holds, "name=number;name=number", or "".
     */
    public static void register(String contacts) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContactsProvider(contacts));
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new CallLogProvider());
    }
}
