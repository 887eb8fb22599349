/*
 * Downloads every Europe radar image listed in Variables.listaAdresowEuropa on a background thread
 * while a horizontal progress dialog is shown, then merges the new images into
 * Variables.listaBitmapEuropa on the UI thread. Images are first collected in tempAr. They are
 * merged only if no address failed, so one failure leaves the stored list and the slider untouched
 * and shows a toast instead. After a merge, the slider and the shown map move to the newest image,
 * and the list goes to ZapiszBitmapy for writing.
 */
package com.gardebex.radarpogodowy.pobieracze;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardebex.radarpogodowy.MainActivity;
import com.gardebex.radarpogodowy.Variables;
import com.gardebex.radarpogodowy.ZapiszBitmapy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class PobieraczBitmapEuropy extends AsyncTask<Integer, Integer, Integer> {

    private HttpContext ctx;
    private DefaultHttpClient httpClient;
    private HttpGet httpGet;
    ZapiszBitmapy zapiszBitmapy;
    private ProgressDialog dialog;
    ArrayList<Bitmap> tempAr = new ArrayList<Bitmap>();
    /**
     * Set to false by an IOException or by a body that does not decode. Once false it stays false
     * for the rest of the loop, and onPostExecute uses it to choose between merging and the error
     * toast.
     */
    boolean czyGood = true;

    @Override
    protected void onPreExecute() {

        Log.v("cont", Variables.mainContext.toString());
        dialog = new ProgressDialog(Variables.mainContext);
        dialog.setMessage("Pobieram mapy radarowe Europy..");
        // The bar's maximum is the number of addresses, and each finished download reports its
        // loop index as the progress.
        dialog.setMax(Variables.listaAdresowEuropa.size());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                cancel(true);
            }
        });
        dialog.show();
        // One client from HttpClientFactory serves every request in the download loop.
        httpClient = HttpClientFactory.getThreadSafeClient();
    }

    @Override
    protected Integer doInBackground(Integer... param) {
        for (int i = 0; i < Variables.listaAdresowEuropa.size(); i++) {
            try {
                httpGet = new HttpGet(Variables.listaAdresowEuropa.get(i));
                HttpResponse response = httpClient.execute(httpGet, ctx);
                HttpEntity result = response.getEntity();
                BufferedHttpEntity bufResult = new BufferedHttpEntity(result);
                InputStream imageStream = bufResult.getContent();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at half width and half height, so an 800x600 image becomes 400x300 and
                // takes a quarter of the pixels.
                options.inSampleSize = 2;
                Bitmap preview_bitmap = BitmapFactory
                        .decodeStream(imageStream, null, options);

                // an error page, or any body that isn't an image, decodes to null
                if (preview_bitmap == null) {
                    czyGood = false;
                }
                // dodaj bitmape do tymczasowej listy
                tempAr.add(preview_bitmap);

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
        int progress = percent[0];
        dialog.setProgress(progress);
        super.onProgressUpdate(percent);
    }

    @Override
    protected void onPostExecute(Integer feed) {
        if (czyGood) {
            // czysc pobrane juz wczesniej bitmapy
            for (Bitmap bitmap : tempAr) {
                // Drops one of the oldest stored bitmaps for each new one. With 10 stored and 3
                // new, the list loses 3 from the front and regains 3 at the end, so it stays at
                // 10. With only 1 stored, the guard stops after one removal and the list ends at
                // 3.
                if (!Variables.listaBitmapEuropa.isEmpty()) {
                    Variables.listaBitmapEuropa.remove(0);
                }
            }

            // wrzuc wszystkie pobrane bitmapy do gornego arraylista
            for (Bitmap bmp : tempAr) {
                Variables.listaBitmapEuropa.add(bmp);
            }

            // A slider range of 0..size-1 matches the list indices, so moving it to its maximum
            // selects the newest image, the same index passed to ustawRadarEuropa.
            MainActivity.sbSuwak.setMax(Variables.listaBitmapEuropa.size() - 1);
            MainActivity.sbSuwak.setProgress(MainActivity.sbSuwak.getMax());

            // ustaw ostatni
            MainActivity.ustawRadarEuropa(Variables.listaBitmapEuropa.size() - 1);

            // zapis do plikow
            zapiszBitmapy = new ZapiszBitmapy(Variables.listaBitmapEuropa,
                    Variables.listaGodzinEuropa);
            zapiszBitmapy.europy();

        } else {
            Toast.makeText(
                    Variables.mainContext,
                    "Nie udało się pobrać danych. Sprawdź połączenie sieciowe",
                    Toast.LENGTH_LONG).show();
        }
        // The dialog is dismissed on both outcomes, after the UI has been updated.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
