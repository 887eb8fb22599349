/*
 * Follows Poland's radar through its update cycle against the Pogodynka server. The first press
 * downloads all twelve frames and saves them with their hours, and a press with nothing new keeps
 * every frame. One new server frame costs one download, which pushes out the oldest. A batch
 * broken after the page was read is dropped but fetched in full next time, and a stopped server
 * leaves the frames shown.
 */
package com.gardebex.radarpogodowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RadarPolskaTest extends RadarTest {

    @Test
    public void polskaFetchesNewFramesOnly() throws Exception {
        nacisnij(R.id.btPolska);
        assertEquals(KLATKI, Variables.listaBitmapPolska.size());
        assertSame(Variables.listaBitmapPolska.get(KLATKI - 1), pokazana());
        assertEquals("Polska", activity.getTitle().toString());
        assertEquals(KLATKI - 1, MainActivity.sbSuwak.getMax());
        assertTrue(new File(activity.getFilesDir(), "polska" + (KLATKI - 1) + ".png").length() > 0);
        assertEquals(Variables.listaGodzinPolska,
                Files.readAllLines(new File(activity.getFilesDir(), "polska.txt").toPath()));
        ArrayList<Bitmap> pierwsze = new ArrayList<Bitmap>(Variables.listaBitmapPolska);

        nacisnij(R.id.btPolska);
        assertEquals("Mapy radarowe są aktualne", ShadowToast.getTextOfLatestToast());
        assertEquals(pierwsze, Variables.listaBitmapPolska);
        assertSame(pierwsze.get(KLATKI - 1), pokazana());

        // nowaKlatka adds one time and drops the oldest, so exactly one image is new. With 12
        // frames held and one downloaded, remove(0) runs once and the add brings the list back to
        // 12, shifting the held frames down by one.
        pogodynka.nowaKlatka();
        nacisnij(R.id.btPolska);
        assertEquals(pierwsze.subList(1, KLATKI), Variables.listaBitmapPolska.subList(0, KLATKI - 1));
        assertNotSame(pierwsze.get(KLATKI - 1), Variables.listaBitmapPolska.get(KLATKI - 1));
        assertSame(Variables.listaBitmapPolska.get(KLATKI - 1), pokazana());

        // the page is read, then an error page comes in place of the new map
        pogodynka.nowaKlatka();
        ArrayList<Bitmap> przed = new ArrayList<Bitmap>(Variables.listaBitmapPolska);
        // The tasks' background work runs inside performClick, but their results wait on the main
        // looper. Changing the address now, before idle, lands after the page has been read and
        // before the images are fetched.
        activity.findViewById(R.id.btPolska).performClick();
        Variables.listaAdresowPolska.set(0, "http://www.pogodynka.pl/http/nie-ma");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nie udało się pobrać danych. Sprawdź połączenie sieciowe",
                ShadowToast.getTextOfLatestToast());
        assertEquals(przed, Variables.listaBitmapPolska);
        // the next press fetches what was missed
        nacisnij(R.id.btPolska);
        assertFalse(przed.contains(pokazana()));

        // With the server stopped, the frames held and the newest one shown must survive the
        // failed press.
        pogodynka.zatrzymaj();
        ArrayList<Bitmap> trzymane = new ArrayList<Bitmap>(Variables.listaBitmapPolska);
        nacisnij(R.id.btPolska);
        assertEquals("Nie udało się pobrać danych. Sprawdź połączenie sieciowe.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(trzymane, Variables.listaBitmapPolska);
        assertSame(trzymane.get(KLATKI - 1), pokazana());
    }
}
