/*
 * Performs the same refresh for the country-wide radar page at a fixed address: it fetches the
 * page, extracts image addresses and hour labels, and keeps only hours not stored by an earlier
 * run. Unlike the city variant, the page is scanned once and every address comes from the single
 * token after Array();. The stored hours are never reset here because there is no city to switch.
 * onPostExecute starts PobieraczBitmapPolski when unseen addresses remain; otherwise it shows the
 * newest cached map, or sets the slider maximum to 0 when nothing is cached.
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

public class PobieraczLinkowPolski extends AsyncTask<Void, Void, Void> {

    DefaultHttpClient httpClient;
    HttpContext ctx;
    ProgressDialog dialog;
    boolean czyGood = true;

    @Override
    protected void onPreExecute() {
        // A new client is made for each run because the finally block in doInBackground shuts its
        // connection manager down.
        httpClient = new DefaultHttpClient();
        dialog = new ProgressDialog(Variables.mainContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Łączenie z serwisem..");
        dialog.setIndeterminate(true);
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

        HttpGet httpGet = new HttpGet("http://pogodynka.pl/radary");

        try {
            HttpResponse response = httpClient.execute(httpGet, ctx);
            HttpEntity result = response.getEntity();
            InputStream stream = result.getContent();
            StringWriter writer = new StringWriter();
            IOUtils.copy(stream, writer, "ISO-8859-2");

            String theString = writer.toString();
            Log.v("string size: ", "" + theString.length());

            znajdzLinki(theString);
            // Reached only after znajdzLinki returns. An exception skips both parsing and pruning,
            // so the stored hours stay as they were.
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

            if (!Variables.listaAdresowPolska.isEmpty()) {

                PobieraczBitmapPolski pob = new PobieraczBitmapPolski();
                pob.execute();

            } else {

                Toast.makeText(Variables.mainContext,
                        "Mapy radarowe są aktualne", Toast.LENGTH_SHORT).show();

                if (!Variables.listaBitmapPolska.isEmpty()) {

                    MainActivity.sbSuwak.setMax(Variables.listaBitmapPolska
                            .size() - 1);
                    MainActivity.sbSuwak
                            .setProgress(MainActivity.sbSuwak.getMax());

                    MainActivity.ustawRadarPolska(Variables.listaBitmapPolska
                            .size() - 1);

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

            if (!Variables.listaBitmapPolska.isEmpty()) {

                MainActivity.sbSuwak.setMax(Variables.listaBitmapPolska.size() - 1);
                MainActivity.sbSuwak
                        .setProgress(MainActivity.sbSuwak.getMax());

                MainActivity.ustawRadarPolska(Variables.listaBitmapPolska.size() - 1);


            } else {
                MainActivity.sbSuwak.setMax(0);
            }

        }
    }

    private void znajdzLinki(String stream) {

        if (Variables.listaAdresowPolska.size() != 0) {
            Variables.listaAdresowPolska.clear();
        }

        Scanner skan = new Scanner(stream);
        String temp = "";
        String daty = "";
        // A single pass rather than a loop, so only the first opisy=eval block of the page is
        // read.
        if (skan.hasNext()) {

            temp = skan.next();

            while (!temp.contains("opisy=eval") && skan.hasNext()) {
                temp = skan.next();
            }

            // Hour text runs from the opisy=eval token up to the token before the one containing
            // opisy2.
            while (!temp.contains("opisy2") && skan.hasNext()) {
                Log.v("dodaje do daty: ", temp);
                daty += temp + " ";
                temp = skan.next();
            }

            while (!temp.contains("Array();") && skan.hasNext()) {
                temp = skan.next();
            }

            // The one token after Array(); is expected to hold the whole address array. If input
            // ends first, temp keeps the last token read, and an empty page leaves temp as the
            // empty string.
            if (skan.hasNext()) {
                temp = skan.next();
            }
        }

        skan.close();

        Scanner skan2 = new Scanner(temp);
        // Cutting on single quotes separates quoted strings from the code around them. Pieces
        // containing http are kept with the host prefix added, and the walk stops at a piece
        // containing var or when the pieces run out.
        skan2.useDelimiter("'");
        String temp2 = "";
        if (skan2.hasNext()) {
            temp2 = skan2.next();
        }
        while (!temp2.contains("var")) {

            if (temp2.contains("http")) {
                Log.v("adresik: ", temp2);
                Variables.listaAdresowPolska.add("http://www.pogodynka.pl" + temp2);
            }

            // Without the else branch, a token with no var piece would loop forever on its last
            // piece. With an empty temp the loop breaks on its first pass.
            if (skan2.hasNext()) {
                temp2 = skan2.next();
            } else {
                break;
            }
        }
        skan2.close();

        Scanner skan3 = new Scanner(daty);
        skan3.useDelimiter("\"");
        String temp3;
        if (!Variables.listaNowychGodzinPolska.isEmpty()) {
            Variables.listaNowychGodzinPolska.clear();
        }

        while (skan3.hasNext()) {

            temp3 = skan3.next();

            if (temp3.contains(":")) {
                Log.v("data: ", temp3);
                // The Java literal "\\/" is a backslash followed by a slash, so x\/y 10:20 becomes
                // x.y 10:20. Pieces without a colon are dropped.
                Variables.listaNowychGodzinPolska.add(temp3.replace("\\/", "."));
            }
        }

        skan3.close();

    }

    private void porownajGodziny() {

        // This unpruned copy replaces listaGodzinPolska at the end, so the next run compares
        // against every hour seen now.
        ArrayList<String> temp = new ArrayList<String>(); // przechowaj nowa
        // liste godzin
        temp.addAll(Variables.listaNowychGodzinPolska);

        // przewroc liste adresow
        Variables.odwrocListeAdresowPL();

        // porownaj godziny ze starymi
        ArrayList<Integer> doWywalenia = new ArrayList<Integer>();

        // zapamietaj indeksy do pozniejszego usuniecia
        for (int i = 0; i < Variables.listaNowychGodzinPolska.size(); i++) {

            // Index i of the new hours is also removed from the address list, so the pruning
            // assumes address position i belongs to hour i after odwrocListeAdresowPL has run.
            for (int j = 0; j < Variables.listaGodzinPolska.size(); j++) {

                Log.v("listaGodzinPolska:",
                        Variables.listaGodzinPolska.get(j));
                Log.v("listaNowychGodzinPolska:",
                        Variables.listaNowychGodzinPolska.get(i));

                if (Variables.listaGodzinPolska.get(j).equals(Variables.listaNowychGodzinPolska
                        .get(i))) {

                    // Because of the break, each new index is recorded once and in ascending
                    // order.
                    doWywalenia.add(i);
                    break;
                }
            }
        }

        // odwroc i wywal
        Log.v("doWywaleniaSize:", doWywalenia.size() + "");
        if (!doWywalenia.isEmpty()) {

            // Removing from the highest recorded index down keeps the lower ones valid. For
            // example, new A,B,C against old B,C,D gives 1 and 2, removed as 2 then 1, leaving A.
            // The int cast makes remove work by index.
            for (int j = doWywalenia.size() - 1; j >= 0; j--) {
                Log.v("wywalam", String.valueOf(doWywalenia.get(j)) + "");
                Variables.listaNowychGodzinPolska.remove((int) doWywalenia.get(j));
                Variables.listaAdresowPolska.remove((int) doWywalenia.get(j));

            }
        }

        Log.v("listaNowycodzinPolskaSize:",
                Variables.listaNowychGodzinPolska.size() + "");
        Variables.listaGodzinPolska = temp;
    }

}
