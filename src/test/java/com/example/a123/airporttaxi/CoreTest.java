/*
 * Checks Core on a fresh Robolectric application: digit conversion in both directions, and what
 * each stored setting returns before anything has been saved.
 */
package com.example.a123.airporttaxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final Core core = new Core(RuntimeEnvironment.getApplication());

    @Test
    public void digitsConvertBothWaysAndLeaveOtherCharacters() {
        // Persian digits become ASCII ones; in the next two checks the dash, space and Latin
        // letters pass through unchanged, and the last input mixes both digit forms.
        assertEquals("09121234567", core.toEnglish("۰۹۱۲۱۲۳۴۵۶۷"));
        assertEquals("۰۹۱۲-۳۴۵ ab", core.toPersian("0912-345 ab"));
        assertEquals("12-34", core.toEnglish("۱۲-۳4"));
    }

    @Test
    public void storedValuesHaveTheirDefaults() {
        assertEquals("", core.loadBarCodeId());
        assertEquals(1, core.loadReqIdTrip());
        assertEquals(1, core.getClassId());
        assertEquals(-1, core.loadReserveId());
        assertEquals("", core.loadReqDate());
        assertEquals("", core.getFirebase());
        assertEquals("fa", Core.getLanguage(RuntimeEnvironment.getApplication()));
        assertFalse(core.getPermissionTaxi());
        assertFalse(core.loadTourGuid());
        assertFalse(core.loadHasReserved());
    }
}
