/*
 * Checks UserDoa: the table starts without a user, a second insert with the same uid replaces the
 * first, and deleteAll leaves no user.
 */
package com.example.a123.airporttaxi.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDoaTest {
    /**
     * The uid is always 1, so each insert targets the same row.
     */
    private static User user(String number) {
        User user = new User();
        user.setUid(1);
        user.setNumber(number);
        user.setFirstName("Sara");
        return user;
    }

    @Test
    public void insertReplacesTheUserAndDeleteAllEmptiesTheTable() {
        UserDoa doa = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).userDoa();
        assertNull(doa.getUser());
        doa.insert(user("09121234567"));
        doa.insert(user("09351234567"));
        // The number from the second insert is the one kept.
        assertEquals("09351234567", doa.getUser().getNumber());
        assertEquals("Sara", doa.getUser().getFirstName());
        doa.deleteAll();
        assertNull(doa.getUser());
    }
}
