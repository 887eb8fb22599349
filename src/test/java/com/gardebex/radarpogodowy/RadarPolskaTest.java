package com.gardebex.radarpogodowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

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

        pogodynka.nowaKlatka();
        nacisnij(R.id.btPolska);
        assertEquals(pierwsze.subList(1, KLATKI), Variables.listaBitmapPolska.subList(0, KLATKI - 1));
        assertNotSame(pierwsze.get(KLATKI - 1), Variables.listaBitmapPolska.get(KLATKI - 1));
        assertSame(Variables.listaBitmapPolska.get(KLATKI - 1), pokazana());

        pogodynka.zatrzymaj();
        ArrayList<Bitmap> trzymane = new ArrayList<Bitmap>(Variables.listaBitmapPolska);
        nacisnij(R.id.btPolska);
        assertEquals("Nie udało się pobrać danych. Sprawdź połączenie sieciowe.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(trzymane, Variables.listaBitmapPolska);
        assertSame(trzymane.get(KLATKI - 1), pokazana());
    }
}
