/*
 * Runs one refresh step for a single city. It fetches that city's page, pulls the radar image
 * addresses and hour labels out of its script, and prunes both lists down to hours not already
 * stored. The results land in shared Variables lists, which the UI-thread callback then reads to
 * either start the bitmap download or redisplay the newest cached map. Addresses and hours are
 * matched by position, so znajdzLinki must run before porownajGodziny, and both must keep the two
 * lists aligned.
 */
package com.gardebex.radarpogodowy.pobieracze;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardebex.radarpogodowy.MainActivity;
import com.gardebex.radarpogodowy.Variables;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Fetches the page for the chosen city and extracts image addresses with their hours. Keeps only
 * the ones not seen on the previous run for the same city, and starts PobieraczBitmapMiasta when
 * any remain.
 */
public class PobieraczLinkowMiasta extends
        AsyncTask<Void, Void, Void> {

    DefaultHttpClient httpClient;
    HttpContext ctx;
    ProgressDialog dialog;
    /**
     * Index into Variables.URLMiast, also compared with miastoGodzin to decide whether the stored
     * hours still apply.
     */
    int wybraneMiasto = 0;
    boolean czyGood = true;
    // the city whose hours Variables.listaGodzinMiasto holds
    static int miastoGodzin = -1;

    public PobieraczLinkowMiasta(int miasto) {
        wybraneMiasto = miasto;
    }

    @Override
    protected void onPreExecute() {
        // A new client is made for each run because doInBackground shuts its connection manager
        // down in the finally block.
        httpClient = new DefaultHttpClient();
        dialog = new ProgressDialog(Variables.mainContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Łączenie z serwisem..");
        dialog.setIndeterminate(true);
        // Pressing back cancels the dialog and, through the listener, the task itself.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                cancel(true);
            }
        });
        Variables.mainContext.runOnUiThread(new Runnable() {
            public void run() {
                dialog.show();
            }
        });
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        HttpGet httpGet = new HttpGet(Variables.URLMiast.get(wybraneMiasto));

        try {
            HttpResponse response = httpClient.execute(httpGet, ctx);
            HttpEntity result = response.getEntity();
            InputStream stream = result.getContent();
            StringWriter writer = new StringWriter();
            IOUtils.copy(stream, writer, "ISO-8859-2");

            String theString = writer.toString();
            Log.v("string size: ", "" + theString.length());

            znajdzLinki(theString);
            // Reached only after a successful fetch. On an exception neither list is pruned and
            // miastoGodzin keeps its old value.
            porownajGodziny();

        } catch (ClientProtocolException e) {

            czyGood = false;
            e.printStackTrace();
        } catch (IOException e) {

            czyGood = false;
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void feed) {

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (czyGood) {

            if (!Variables.listaAdresowMiasto.isEmpty()) {

                PobieraczBitmapMiasta pob = new PobieraczBitmapMiasta();
                pob.execute();

            } else {

                Toast.makeText(Variables.mainContext,
                        "Mapy radarowe są aktualne", Toast.LENGTH_SHORT).show();

                if (!Variables.listaBitmapMiasto.isEmpty()) {

                    MainActivity.sbSuwak.setMax(Variables.listaBitmapMiasto
                            .size() - 1);
                    MainActivity.sbSuwak
                            .setProgress(MainActivity.sbSuwak.getMax());

                    MainActivity.ustawRadarMiasto(
                            Variables.listaBitmapMiasto.size() - 1,
                            wybraneMiasto);

                } else {
                    // nie ma jeszcze pobranych bitmap i mapy sa aktualne,
                    // ciężko pobrać coś co nie istnieje
                    MainActivity.sbSuwak.setMax(0);
                }
            }

        } else {

            Toast.makeText(
                    Variables.mainContext,
                    "Nie udało się pobrać danych. Sprawdź połączenie sieciowe.",
                    Toast.LENGTH_LONG).show();

            if (!Variables.listaBitmapMiasto.isEmpty()) {

                MainActivity.sbSuwak.setMax(Variables.listaBitmapMiasto.size() - 1);
                MainActivity.sbSuwak
                        .setProgress(MainActivity.sbSuwak.getMax());


                MainActivity.ustawRadarMiasto(Variables.listaBitmapMiasto.size() - 1,
                        wybraneMiasto);


            } else {
                MainActivity.sbSuwak.setMax(0);
            }

        }

    }

    private void znajdzLinki(String stream) {

        if (Variables.listaAdresowMiasto.size() != 0) {
            Variables.listaAdresowMiasto.clear();
        }

        Scanner skan = new Scanner(stream);
        String temp;
        String daty = "";
        // The outer loop repeats the whole marker sequence, so a later opisy=eval block appends
        // more hour text and more addresses.
        while (skan.hasNext()) {

            temp = skan.next();
            // Tokens are split on whitespace. Each skip below advances to the next marker in the
            // page script and also stops at the end of input.
            while (!temp.contains("opisy=eval") && skan.hasNext()) {
                temp = skan.next();
            }
            while (!temp.contains("<script") && skan.hasNext()) {
                Log.v("dodaje do daty: ", temp);
                // Every token from the opisy=eval one up to, but not including, the next token
                // containing <script is kept as hour text.
                daty += temp + " ";
                temp = skan.next();
            }
            while (!temp.contains("Array();") && skan.hasNext()) {
                temp = skan.next();
            }

            // The check runs before each read, so the token containing img_tab[11] is itself added
            // and then ends the loop. Each token read here adds exactly one address.
            while (!temp.contains("img_tab[11]") && skan.hasNext()) {

                temp = skan.next();

                // Keeps the text after the first single quote and drops the last two characters,
                // so img_tab[3]='/r/x.png'; gives /r/x.png. If there is no quote, indexOf returns
                // -1 and the cut starts at 0.
                String adresik = temp
                        .substring(temp.indexOf("'") + 1, temp.length() - 2);
                Log.v("adresik eur", adresik);
                // wrzuc adres do listy
                Variables.listaAdresowMiasto.add(adresik);

            }

        }
        skan.close();

        Scanner skan3 = new Scanner(daty);
        // Splitting on double quotes isolates the quoted values. Pieces containing a colon become
        // hour labels with slashes turned into dots, so x/y 10:20 becomes x.y 10:20.
        skan3.useDelimiter("\"");
        String temp3;
        if (!Variables.listaNowychGodzinMiasto.isEmpty()) {
            Variables.listaNowychGodzinMiasto.clear();
        }

        while (skan3.hasNext()) {

            temp3 = skan3.next();

            if (temp3.contains(":")) {
                Log.v("data: ", temp3.replace("/", "."));
                Variables.listaNowychGodzinMiasto.add(temp3.replace("/", "."));
            }
        }

        skan3.close();

    }

    private void porownajGodziny() {

        // jesli stare listy sa puste pobieram wszystko od zera
        if (wybraneMiasto != miastoGodzin) {
            // A city other than last run's empties the old hours, so nothing matches and every
            // address is kept for download.
            Variables.listaGodzinMiasto.clear();
        }
        miastoGodzin = wybraneMiasto;

        // This unpruned copy becomes the stored list at the end, so the next run compares against
        // every hour seen now, not only the new ones.
        ArrayList<String> temp = new ArrayList<String>(); // przechowaj nowa
        // liste godzni
        temp.addAll(Variables.listaNowychGodzinMiasto);

        // porownaj godziny ze starymi
        ArrayList<Integer> doWywalenia = new ArrayList<Integer>();

        // zapamietaj indeksy do pozniejszego usuniecia
        for (int i = 0; i < Variables.listaNowychGodzinMiasto.size(); i++) {

            for (int j = 0; j < Variables.listaGodzinMiasto.size(); j++) {

                Log.v("listaGodzinMiasto:", Variables.listaGodzinMiasto.get(j));
                Log.v("listaNowychGodzinMiasto:",
                        Variables.listaNowychGodzinMiasto.get(i));

                if (Variables.listaGodzinMiasto.get(j)
                        .equals(Variables.listaNowychGodzinMiasto.get(i))) {

                    // The break records each new index at most once, which keeps doWywalenia
                    // ascending and free of duplicates.
                    doWywalenia.add(i);
                    break;
                }
            }
        }

        // odwroc i wywal
        Log.v("doWywaleniaSize:", doWywalenia.size() + "");
        if (!doWywalenia.isEmpty()) {

            // Removing from the highest index down keeps the lower pending indices valid. For
            // example, new A,B,C against old B,C,D gives indices 1 and 2, removed as 2 then 1,
            // leaving A and its address at position 0.
            for (int j = doWywalenia.size() - 1; j >= 0; j--) {
                Log.v("wywalam", String.valueOf(doWywalenia.get(j)) + "");
                // The int cast selects List.remove(int index) rather than remove(Object), so the
                // same position is removed from both lists.
                Variables.listaNowychGodzinMiasto.remove((int) doWywalenia.get(j));
                Variables.listaAdresowMiasto.remove((int) doWywalenia.get(j));

            }
        }

        Log.v("listaNowycodzinMiastoaSize:",
                Variables.listaNowychGodzinMiasto.size() + "");
        Variables.listaGodzinMiasto = temp;
    }

}
