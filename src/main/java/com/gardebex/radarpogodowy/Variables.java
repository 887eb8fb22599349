package com.gardebex.radarpogodowy;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * State shared by the activity and the downloaders: the service's addresses, the hours of the
 * frames held and the frames themselves, for Poland, Europe and the chosen city.
 */
public class Variables {

    public static Activity mainContext;

    // indeks wybranego miasta w listaMiastStr i URLMiast
    public static int ktoreMiasto = 0;
    public static ArrayList<String> listaMiastStr = new ArrayList<String>();
    public static ArrayList<String> URLMiast = new ArrayList<String>();

    public static ArrayList<String> listaAdresowPolska = new ArrayList<String>();
    public static ArrayList<String> listaGodzinPolska = new ArrayList<String>();
    public static ArrayList<String> listaNowychGodzinPolska = new ArrayList<String>();
    public static ArrayList<Bitmap> listaBitmapPolska = new ArrayList<Bitmap>();

    public static ArrayList<String> listaAdresowMiasto = new ArrayList<String>();
    public static ArrayList<String> listaGodzinMiasto = new ArrayList<String>();
    public static ArrayList<String> listaNowychGodzinMiasto = new ArrayList<String>();
    public static ArrayList<Bitmap> listaBitmapMiasto = new ArrayList<Bitmap>();

    // stale adresy map Europy, od najstarszej
    public static ArrayList<String> listaAdresowEuropa = new ArrayList<String>();
    public static ArrayList<String> listaGodzinEuropa = new ArrayList<String>();
    public static ArrayList<Bitmap> listaBitmapEuropa = new ArrayList<Bitmap>();

    static {
        for (int i = 1; i <= 6; i++) {
            listaAdresowEuropa.add("http://www.pogodynka.pl/http/europa/" + i + ".png");
        }
    }

    /** The service lists the Poland addresses newest first; this turns them oldest first. */
    public static void odwrocListeAdresowPL() {
        Collections.reverse(listaAdresowPolska);
    }
}
