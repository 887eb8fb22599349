package com.gardebex.radarpogodowy.pobieracze;

import android.graphics.Bitmap;

import com.gardebex.radarpogodowy.MainActivity;
import com.gardebex.radarpogodowy.Variables;
import com.gardebex.radarpogodowy.ZapiszBitmapy;

import java.util.ArrayList;

/**
 * Downloads the new radar images of the chosen city (Variables.listaAdresowMiasto) the way
 * PobieraczBitmapPolski does for Poland, and shows the newest under the city's name.
 */
public class PobieraczBitmapMiasta extends PobieraczBitmapPolski {

    @Override
    ArrayList<String> adresy() {
        return Variables.listaAdresowMiasto;
    }

    @Override
    ArrayList<Bitmap> bitmapy() {
        return Variables.listaBitmapMiasto;
    }

    @Override
    ArrayList<String> godziny() {
        return Variables.listaGodzinMiasto;
    }

    @Override
    String komunikat() {
        return "Pobieram mapy radarowe miasta..";
    }

    @Override
    void pokazIZapisz() {
        MainActivity.ustawRadarMiasto(bitmapy().size() - 1, Variables.ktoreMiasto);
        new ZapiszBitmapy(bitmapy(), godziny()).miasta();
    }
}
