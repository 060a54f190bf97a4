package com.brarera.iqos.helpers.navigationhelper;

import com.brarera.iqos.main.fragments.ConfigurableFragment;
import com.brarera.iqos.main.fragments.SectionLinkNotValidFragment;
import com.brarera.iqos.main.fragments.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A section link picks its screen by exact key; an unknown key gets the "link not valid" screen, and the
 * configuration section handed on is the one the screen then reads.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {

    @Test
    public void unknownLinkGetsNotValidScreenAndResourceKeyReachesTheScreen() {
        ConfigurableFragment profile = NavigationHelper.getSectionFragment("PROFILE", "MY_PROFILE_SECTION");
        assertTrue(profile instanceof ProfileFragment);
        // The second argument becomes the configuration section that the screen reads.
        assertEquals("MY_PROFILE_SECTION", profile.getConfigSection());

        // Keys match exactly, so lower-case "profile" counts as unknown.
        assertTrue(NavigationHelper.getSectionFragment("profile", null) instanceof SectionLinkNotValidFragment);
        ConfigurableFragment unknown = NavigationHelper.getSectionFragment("NO_SUCH_SECTION", null);
        assertTrue(unknown instanceof SectionLinkNotValidFragment);
        // The "link not valid" screen gets no arguments at all.
        assertNull(unknown.getArguments());
    }
}
