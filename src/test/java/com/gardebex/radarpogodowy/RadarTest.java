/*
 * Base of the radar tests. Each test gets a Pogodynka server on port 80 and a fresh MainActivity,
 * and the server is stopped afterwards so the next test can bind the port again.
 */
package com.gardebex.radarpogodowy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pogodynka.Pogodynka;

/** Starts the stand-in service and MainActivity; the AsyncTasks run on the caller's thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class RadarTest {

    static final int KLATKI = 12;

    Pogodynka pogodynka;
    MainActivity activity;

    @Before
    public void uruchom() throws Exception {
        pogodynka = Pogodynka.uruchom(80);
        // With this executor a task's background work runs inside execute on the calling thread,
        // while its results still pass through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // as on a device, what isn't an image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void zatrzymaj() {
        pogodynka.zatrzymaj();
    }

    /**
     * Runs the looper until idle, so a whole download chain finishes before the test checks the
     * shared lists.
     */
    void nacisnij(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap pokazana() {
        return ((BitmapDrawable) MainActivity.ivRadar.getDrawable()).getBitmap();
    }
}
