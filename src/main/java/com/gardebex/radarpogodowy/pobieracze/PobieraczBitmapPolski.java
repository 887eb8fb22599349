package com.gardebex.radarpogodowy.pobieracze;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gardebex.radarpogodowy.MainActivity;
import com.gardebex.radarpogodowy.Variables;
import com.gardebex.radarpogodowy.ZapiszBitmapy;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the new Poland radar images listed in Variables.listaAdresowPolska, as
 * PobieraczBitmapEuropy does for Europe: only if all of them succeed does each replace one oldest
 * image in Variables.listaBitmapPolska; then the newest is shown and all are saved. Otherwise the
 * hours held are forgotten, so that the next run fetches all.
 */
public class PobieraczBitmapPolski extends AsyncTask<Integer, Integer, Integer> {

    private DefaultHttpClient httpClient;
    private ProgressDialog dialog;
    ArrayList<Bitmap> tempAr = new ArrayList<Bitmap>();
    boolean czyGood = true;

    ArrayList<String> adresy() {
        return Variables.listaAdresowPolska;
    }

    ArrayList<Bitmap> bitmapy() {
        return Variables.listaBitmapPolska;
    }

    ArrayList<String> godziny() {
        return Variables.listaGodzinPolska;
    }

    String komunikat() {
        return "Pobieram mapy radarowe Polski..";
    }

    void pokazIZapisz() {
        MainActivity.ustawRadarPolska(bitmapy().size() - 1);
        new ZapiszBitmapy(bitmapy(), godziny()).polski();
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(Variables.mainContext);
        dialog.setMessage(komunikat());
        dialog.setMax(adresy().size());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                cancel(true);
            }
        });
        dialog.show();
        httpClient = HttpClientFactory.getThreadSafeClient();
    }

    @Override
    protected Integer doInBackground(Integer... param) {
        for (int i = 0; i < adresy().size(); i++) {
            try {
                HttpResponse response = httpClient.execute(new HttpGet(adresy().get(i)));
                BufferedHttpEntity bufResult = new BufferedHttpEntity(response.getEntity());
                Bitmap bitmapa = BitmapFactory.decodeStream(bufResult.getContent());
                // an error page, or any body that isn't an image, decodes to null
                if (bitmapa == null) {
                    czyGood = false;
                }
                tempAr.add(bitmapa);
                publishProgress(i);
            } catch (IOException e) {
                czyGood = false;
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... percent) {
        dialog.setProgress(percent[0]);
        super.onProgressUpdate(percent);
    }

    @Override
    protected void onPostExecute(Integer feed) {
        if (czyGood) {
            // jedna najstarsza mniej za kazda nowa
            for (int i = 0; i < tempAr.size() && !bitmapy().isEmpty(); i++) {
                bitmapy().remove(0);
            }
            bitmapy().addAll(tempAr);

            MainActivity.sbSuwak.setMax(bitmapy().size() - 1);
            MainActivity.sbSuwak.setProgress(MainActivity.sbSuwak.getMax());
            pokazIZapisz();
        } else {
            // the hours were stored as held when the page was read; without them the next run
            // fetches every image again
            godziny().clear();
            Toast.makeText(Variables.mainContext,
                    "Nie udało się pobrać danych. Sprawdź połączenie sieciowe",
                    Toast.LENGTH_LONG).show();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
