/*
 * Robolectric test that checks the SDK starts through the application class: the app instance, its
 * registration, the configured ids, the stored UUID and app id, and logging.
 */
package com.callalin.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.npaccount.stats.NXLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NXPApplicationStartTest {

    @Test
    public void sdkComesUpFromTheApplicationClass() {
        // Robolectric creates the application class named in the test manifest; the manager must
        // hold that same instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof NXPToyMultidexApplication);
        assertSame(RuntimeEnvironment.getApplication(), NXPApplicationManager.getInstance().getApplication());

        NXPApplicationConfigManager config = NXPApplicationConfigManager.getInstance(true);
        // Values expected from the test configuration.
        assertEquals("2003", config.getServiceId());
        assertEquals("testgame", config.getGameId());

        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        // Parsing and printing again returns the same string only for a canonical UUID string.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        // The app's id that every request carries.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), NXToyCommonPreferenceController.getInstance().getAppId());

        // The start-up callbacks ran: analytics was initialized from the host's analytics id.
        assertTrue(NXLog.getInstance().enqueueLog("StartTest", "{\"step\":1}"));
    }
}
