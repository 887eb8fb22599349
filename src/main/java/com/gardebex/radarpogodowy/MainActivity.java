/*
 * Shows one radar map at a time and lets a seek bar step through the frames of whichever radar was
 * shown last. The buttons start downloaders, which fill the shared lists in Variables, set the
 * bar's range and call one of the three ustawRadar methods. Each of those puts a frame in the
 * image view, sets the title and records which radar the bar now steers. onCreate must run first,
 * because it stores the activity and both views in static fields that the downloaders read.
 */
package com.gardebex.radarpogodowy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.gardebex.radarpogodowy.pobieracze.PobieraczBitmapEuropy;
import com.gardebex.radarpogodowy.pobieracze.PobieraczLinkowPolski;
import com.gardebex.radarpogodowy.pobieracze.PobieraczMiast;

public class MainActivity extends Activity {

    /**
     * Public and static so that a downloader such as PobieraczBitmapPolski can set the bar's range
     * and move it to the newest frame before showing it.
     */
    public static SeekBar sbSuwak;
    static ImageView ivRadar;

    static final int POLSKA = 1, EUROPA = 2, MIASTO = 3;
    // radar pokazany ostatnio, dla suwaka
    static int ktoryRadar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stored before any button can be pressed, because the downloaders use this activity for
        // their dialogs, toasts and titles and for the files directory.
        Variables.mainContext = this;
        sbSuwak = findViewById(R.id.sbSuwak);
        ivRadar = findViewById(R.id.ivRadar);

        findViewById(R.id.btPolska).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PobieraczLinkowPolski().execute();
            }
        });
        findViewById(R.id.btEuropa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PobieraczBitmapEuropy().execute();
            }
        });
        findViewById(R.id.btMiasto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PobieraczMiast();
            }
        });

        sbSuwak.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // the downloaders move the bar themselves before they show a frame
                if (!fromUser) {
                    return;
                }
                // ktoryRadar stays 0 until some radar has been shown, so a drag before that
                // changes nothing.
                if (ktoryRadar == POLSKA) {
                    ustawRadarPolska(progress);
                } else if (ktoryRadar == EUROPA) {
                    ustawRadarEuropa(progress);
                } else if (ktoryRadar == MIASTO) {
                    ustawRadarMiasto(progress, Variables.ktoreMiasto);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * ktora must be a valid index into the Poland list, which runs oldest to newest; with 12
     * frames the bar's max is 11, so a drag to 11 shows get(11), the newest.
     */
    public static void ustawRadarPolska(int ktora) {
        ivRadar.setImageBitmap(Variables.listaBitmapPolska.get(ktora));
        Variables.mainContext.setTitle("Polska");
        ktoryRadar = POLSKA;
    }

    public static void ustawRadarEuropa(int ktora) {
        ivRadar.setImageBitmap(Variables.listaBitmapEuropa.get(ktora));
        Variables.mainContext.setTitle("Europa");
        ktoryRadar = EUROPA;
    }

    public static void ustawRadarMiasto(int ktora, int miasto) {
        ivRadar.setImageBitmap(Variables.listaBitmapMiasto.get(ktora));
        Variables.mainContext.setTitle(Variables.listaMiastStr.get(miasto));
        ktoryRadar = MIASTO;
    }
}
