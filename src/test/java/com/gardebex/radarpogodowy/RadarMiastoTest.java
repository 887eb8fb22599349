/*
 * Drives the city button through its picker dialog. Picking a city downloads that city's frames
 * and titles the map with its name, and picking a second city replaces every frame. Picking the
 * same city again finds nothing new. When the list page is cut short, or no server answers, a
 * toast reports the failure and no picker opens.
 */
package com.gardebex.radarpogodowy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RadarMiastoTest extends RadarTest {

    /** Opens the city dialog, checks that it lists the service's cities once, and picks one. */
    private void wybierz(int miasto) {
        nacisnij(R.id.btMiasto);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner miasta = (Spinner) dialog.findViewById(R.id.srMiast);
        // Pogodynka lists five cities; the last entry is checked in the form the picker shows it.
        assertEquals(5, miasta.getCount());
        assertEquals("NowyTarg", miasta.getItemAtPosition(4));
        miasta.setSelection(miasto);
        // Lets the main looper handle the spinner's selection before the confirm button reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        dialog.findViewById(R.id.btZatwierdzMiasto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void miastoShowsTheChosenCitysOwnFrames() throws Exception {
        // Index 1 is Poznań in Pogodynka's city list, which the picker keeps in order, so the
        // title must be that name.
        wybierz(1);
        assertEquals(KLATKI, Variables.listaBitmapMiasto.size());
        assertSame(Variables.listaBitmapMiasto.get(KLATKI - 1), pokazana());
        assertEquals("Poznań", activity.getTitle().toString());
        assertTrue(new File(activity.getFilesDir(), "miasto" + (KLATKI - 1) + ".png").length() > 0);
        ArrayList<Bitmap> poznan = new ArrayList<Bitmap>(Variables.listaBitmapMiasto);

        wybierz(2);
        assertEquals("Gdańsk", activity.getTitle().toString());
        assertEquals(KLATKI, Variables.listaBitmapMiasto.size());
        for (Bitmap stara : poznan) {
            assertFalse(Variables.listaBitmapMiasto.contains(stara));
        }
        ArrayList<Bitmap> gdansk = new ArrayList<Bitmap>(Variables.listaBitmapMiasto);

        // The same city with the same server times has nothing newer than the hours held, so the
        // frames stay as they were.
        wybierz(2);
        assertEquals("Mapy radarowe są aktualne", ShadowToast.getTextOfLatestToast());
        assertEquals(gdansk, Variables.listaBitmapMiasto);

        pogodynka.zatrzymaj();
        // a list page that ends after its start marker
        HttpServer strona = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        strona.createContext("/radary", http -> {
            byte[] tresc = "<div id=\"PrawyNav\">\n<a href='/radary/x'>X</a>".getBytes(StandardCharsets.UTF_8);
            http.sendResponseHeaders(200, tresc.length);
            http.getResponseBody().write(tresc);
            http.close();
        });
        strona.start();
        try {
            nacisnij(R.id.btMiasto);
        } finally {
            // Stopped in finally so that the port is freed even if the press throws.
            strona.stop(0);
        }
        assertEquals("Coś poszło nie tak, sprawdź połączenie internetowe.",
                ShadowToast.getTextOfLatestToast());
        // The latest dialog is not the city picker, so the spinner's id finds nothing.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.srMiast));

        // Nothing listens on port 80 now, so the list page can't be read at all, and the same
        // toast follows.
        nacisnij(R.id.btMiasto);
        assertEquals("Coś poszło nie tak, sprawdź połączenie internetowe.",
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.srMiast));
    }
}
