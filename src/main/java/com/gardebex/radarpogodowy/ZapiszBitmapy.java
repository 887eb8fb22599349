package com.gardebex.radarpogodowy;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Saves a radar's frames in the app's files dir, each as a PNG named after the radar and its
 * position (polska0.png, ...), and its hours one a line in a text file beside them (polska.txt).
 */
public class ZapiszBitmapy {

    private final ArrayList<Bitmap> bitmapy;
    private final ArrayList<String> godziny;

    public ZapiszBitmapy(ArrayList<Bitmap> bitmapy, ArrayList<String> godziny) {
        this.bitmapy = bitmapy;
        this.godziny = godziny;
    }

    public void europy() {
        zapisz("europa");
    }

    public void polski() {
        zapisz("polska");
    }

    public void miasta() {
        zapisz("miasto");
    }

    private void zapisz(String nazwa) {
        File katalog = Variables.mainContext.getFilesDir();
        try {
            for (int i = 0; i < bitmapy.size(); i++) {
                FileOutputStream out = new FileOutputStream(new File(katalog, nazwa + i + ".png"));
                try {
                    bitmapy.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            }
            PrintWriter godzinyOut = new PrintWriter(new File(katalog, nazwa + ".txt"), "UTF-8");
            for (String godzina : godziny) {
                godzinyOut.println(godzina);
            }
            godzinyOut.close();
        } catch (IOException e) {
            Log.e("ZapiszBitmapy", "zapis " + nazwa, e);
        }
    }
}
