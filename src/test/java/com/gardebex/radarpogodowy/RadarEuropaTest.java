/*
 * Drives the Europe button against the local Pogodynka server. A first press fills every frame and
 * a second press replaces them all. A failed batch, whether from an error page or a stopped
 * server, leaves the frames held untouched while a toast reports the failure.
 */
package com.gardebex.radarpogodowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RadarEuropaTest extends RadarTest {

    @Test
    public void europaReplacesAllFramesAndKeepsThemWithoutConnection() {
        int klatki = Variables.listaAdresowEuropa.size();
        nacisnij(R.id.btEuropa);
        assertEquals(klatki, Variables.listaBitmapEuropa.size());
        assertEquals(80, Variables.listaBitmapEuropa.get(0).getWidth());
        assertSame(Variables.listaBitmapEuropa.get(klatki - 1), pokazana());
        assertEquals("Europa", activity.getTitle().toString());
        assertEquals(klatki - 1, MainActivity.sbSuwak.getMax());
        assertTrue(new File(activity.getFilesDir(), "europa" + (klatki - 1) + ".png").length() > 0);
        ArrayList<Bitmap> pierwsze = new ArrayList<Bitmap>(Variables.listaBitmapEuropa);

        // Europe's addresses are fixed, so a second press downloads every frame again and none of
        // the first batch's bitmaps remain.
        nacisnij(R.id.btEuropa);
        assertEquals(klatki, Variables.listaBitmapEuropa.size());
        for (Bitmap stara : pierwsze) {
            assertFalse(Variables.listaBitmapEuropa.contains(stara));
        }
        ArrayList<Bitmap> trzymane = new ArrayList<Bitmap>(Variables.listaBitmapEuropa);

        // an error page in place of one map: the batch is dropped and the maps held stay
        Variables.listaAdresowEuropa.set(2, "http://www.pogodynka.pl/http/nie-ma");
        // Pogodynka answers this path with a plain-text 404, because it splits into three parts
        // and not four; that body decodes to null, so the whole batch is dropped.
        nacisnij(R.id.btEuropa);
        assertEquals("Nie udało się pobrać danych. Sprawdź połączenie sieciowe",
                ShadowToast.getTextOfLatestToast());
        assertEquals(trzymane, Variables.listaBitmapEuropa);

        // With the server stopped the requests themselves fail, and the frames from the last good
        // press stay.
        pogodynka.zatrzymaj();
        nacisnij(R.id.btEuropa);
        assertEquals("Nie udało się pobrać danych. Sprawdź połączenie sieciowe",
                ShadowToast.getTextOfLatestToast());
        assertEquals(trzymane, Variables.listaBitmapEuropa);
    }
}
