/*
 * Starts MainMenuActivity with Robolectric and clicks the leaderboard button. The started
 * LeaderboardActivity is read from the intent the shadow records, without that screen really
 * opening.
 */
package com.synolix.mythology.quiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.english.grammar.test.level2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void menuOpensLeaderboard() {
        // No skipMain extra is given, so no CMS zone runs.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        menu.findViewById(R.id.leaderboardBtn).performClick();

        assertEquals(LeaderboardActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
