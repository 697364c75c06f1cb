package com.weldazo.nelite;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends PortalTest {
    @Test
    public void splashOpensTheLoginForm() {
        splash s = Robolectric.buildActivity(splash.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int id : new int[]{R.id.student_radio, R.id.teacher_radio, R.id.guest_radio, R.id.editText1, R.id.login_btn}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }
}
