/*
 * Runs MyIntentService's handler on its own thread and checks that it keeps waiting while
 * keyboard(false, false) holds, then, once keyboard(true, false) holds, starts Main with the
 * clear-top and new-task flags and sets Main.EnableKeyboardRequest.
 */
package com.evbetor.keyboard.template.services;

import android.content.Intent;

import com.evbetor.keyboard.template.start.AppTest;
import com.evbetor.keyboard.template.activities.Main;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MyIntentServiceTest extends AppTest {

    @Test
    public void bringsMainBackOnceTheKeyboardIsEnabled() throws Exception {
        keyboard(false, false);
        final MyIntentService service = Robolectric.buildIntentService(MyIntentService.class).create().get();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                service.onHandleIntent(new Intent(service, MyIntentService.class));
            }
        });
        // A daemon thread, so a handler that never returns cannot keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        // After 300 ms the worker must still be waiting and nothing may have been started.
        Thread.sleep(300);
        assertTrue(worker.isAlive());
        assertNull(shadowOf(app).peekNextStartedActivity());

        keyboard(true, false);
        // Waits up to five seconds; a worker still alive after that fails the next assertion.
        worker.join(5000);
        assertFalse(worker.isAlive());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
        assertTrue(Main.EnableKeyboardRequest);
    }
}
