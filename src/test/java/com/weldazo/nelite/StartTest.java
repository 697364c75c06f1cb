/*
 * Starts splash, lets three seconds of main-looper time pass so it can open MainActivity, then
 * checks that the student, teacher and guest radios, the id field and the login button are all
 * visible.
 */
package com.weldazo.nelite;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class StartTest extends PortalTest {
    @Test
    public void splashOpensTheLoginForm() {
        Robolectric.buildActivity(splash.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        MainActivity main = open(MainActivity.class, opened(MainActivity.class));
        for (int id : new int[]{R.id.student_radio, R.id.teacher_radio, R.id.guest_radio, R.id.editText1, R.id.login_btn}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }
}
