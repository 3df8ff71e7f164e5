package com.callalin.core.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NXPApplicationStartTest {

    @Test
    public void sdkComesUpFromTheApplicationClass() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NXPToyMultidexApplication);
        assertSame(RuntimeEnvironment.getApplication(), NXPApplicationManager.getInstance().getApplication());

        NXPApplicationConfigManager config = NXPApplicationConfigManager.getInstance(true);
        assertEquals("2003", config.getServiceId());
        assertEquals("testgame", config.getGameId());

        String uuid = NXToyCommonPreferenceController.getInstance().getUUID();
        assertEquals(uuid, UUID.fromString(uuid).toString());
    }
}
