/*
 * Runs ChooseMyPollActivity through Robolectric's lifecycle and checks that three of its images
 * are visible after resume and gone after stop.
 */
package com.cms.myActivity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.quiz.general.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChooseMyPollActivityTest {

    /**
     * All three images must have the given visibility; the first mismatch fails the test.
     */
    static void assertImages(ChooseMyPollActivity activity, int visibility) {
        assertEquals(visibility, activity.findViewById(R.id.cmpMenI).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.cmpwomenI).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.cmptryItI).getVisibility());
    }

    @Test
    public void imagesShowOnResumeAndHideOnStop() {
        ActivityController<ChooseMyPollActivity> controller = Robolectric.buildActivity(ChooseMyPollActivity.class).setup();
        assertImages(controller.get(), View.VISIBLE);

        // Follows the real lifecycle order here and below: pause before stop, then restart, start
        // and resume.
        controller.pause().stop();
        assertImages(controller.get(), View.GONE);

        controller.restart().start().resume();
        assertImages(controller.get(), View.VISIBLE);
    }
}
