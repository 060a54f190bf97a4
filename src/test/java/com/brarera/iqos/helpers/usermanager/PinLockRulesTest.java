package com.brarera.iqos.helpers.usermanager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * When a registered user coming back must enter the PIN again: after the PIN interval (5 minutes) since
 * leaving, or when no leaving time is known; never right after the PIN was entered.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockRulesTest {

    @Test
    public void appLocksOnlyWhenTheLeavingTimeIsUnknownOrOlderThanThePinInterval() {
        UserManager userManager = UserManager.getInstance();

        // The manager is a singleton, so each step sets the leaving time it needs instead of
        // relying on earlier state.
        userManager.removeTimestamp();
        assertTrue(userManager.shouldLock());

        userManager.logTimestamp();
        assertFalse(userManager.shouldLock());

        userManager.removeTimestamp();
        // Setting the PIN counts as just entered, so no lock follows even without a leaving time.
        userManager.updatePin("1357");
        assertFalse(userManager.shouldLock());
    }
}
