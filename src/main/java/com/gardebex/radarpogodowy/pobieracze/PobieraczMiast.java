/*
 * Downloads the radar page from pogodynka.pl in the background and pulls each city's link and
 * display name out of it. The two results go into the shared lists Variables.URLMiast and
 * Variables.listaMiastStr, which stay index-aligned. If this succeeds, a dialog with a spinner
 * over those names appears, and confirming it starts PobieraczLinkowMiasta with the chosen index.
 * The constructor starts the whole chain.
 */
package com.gardebex.radarpogodowy.pobieracze;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.gardebex.radarpogodowy.R;
import com.gardebex.radarpogodowy.Variables;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PobieraczMiast {

	
	/**
	 * Spinner position of the chosen city; it defaults to the first entry when nothing was picked.
	 */
	int wybraneMiastoInt = 0;
	
	public PobieraczMiast()
	{
		PobierzListeMiast pm = new PobierzListeMiast();
		pm.execute();
	}
	
	private void odpalMiastaDialog() 
	{
		final	Dialog dialog = new Dialog(Variables.mainContext);
		dialog.setContentView(R.layout.dialog_wybor_miasta);
		dialog.setTitle("Wybierz miasto:");
		Spinner spinMiast = dialog.findViewById(R.id.srMiast);
		// The adapter reads the names list filled by przetworzContent, so position N here matches
		// URLMiast entry N.
		ArrayAdapter<String> adapter =  new ArrayAdapter<String> (Variables.mainContext, android.R.layout.simple_spinner_dropdown_item, Variables.listaMiastStr);
		spinMiast.setAdapter(adapter);
		spinMiast.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				wybraneMiastoInt = position;
				// The shared index is updated on selection, but onNothingSelected resets only the
				// local field.
				Variables.ktoreMiasto = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				wybraneMiastoInt = 0;
			}
		});
		
		Button dialogButton = dialog.findViewById(R.id.btZatwierdzMiasto);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				PobieraczLinkowMiasta plm = new PobieraczLinkowMiasta(wybraneMiastoInt);
				plm.execute();
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	
	/**
	 * Runs as one AsyncTask per constructor call; the client is created in onPreExecute and shut
	 * down in doInBackground, so it serves a single request.
	 */
	class PobierzListeMiast extends AsyncTask <Void, Void, Void>
	{
		ProgressDialog dialog;
		boolean czyGood = true;
		DefaultHttpClient httpClient;
		@Override
		protected void onPreExecute() {
			httpClient = new DefaultHttpClient();
			dialog = new ProgressDialog(Variables.mainContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("Łączenie z serwisem..");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				public void onCancel(DialogInterface arg0) {
					// Cancelling the task means AsyncTask skips onPostExecute, so neither the
					// error toast nor the city dialog appears.
					cancel(true);
				}
			});
			Variables.mainContext.runOnUiThread(new Runnable() 
			{
				public void run() {
					dialog.show();
				}
			});
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			try 
			{
				HttpGet request = new HttpGet("http://pogodynka.pl/radary");
				HttpResponse response = httpClient.execute(request);

				HttpEntity resEntity = response.getEntity();
				InputStream inputStream = resEntity.getContent();

				StringWriter writer = new StringWriter();
				IOUtils.copy(inputStream, writer, "UTF-8");
				String theString = writer.toString();
				// Parsing happens on the background thread, so the shared lists are rewritten off
				// the UI thread before the dialog reads them.
				przetworzContent(theString);
			} 
			catch (ClientProtocolException e) 
			{
				czyGood = false;
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				czyGood = false;
				e.printStackTrace();
			}
			catch (NoSuchElementException e) 
			{
				// the page ends before the list's end marker
				czyGood = false;
				e.printStackTrace();
			}
			finally 
			{
				// Runs on success and on every caught exception, releasing the connection.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void feed) 
		{
			if (dialog.isShowing())
				dialog.dismiss();
			
			// czyGood is false after a network exception, an empty page or one cut short.
			if (!czyGood )
			{
				Toast.makeText(Variables.mainContext, "Coś poszło nie tak, sprawdź połączenie internetowe.",
						Toast.LENGTH_LONG).show();
			} 
			else 
			{
				odpalMiastaDialog();
			}
		}
		
		
		private void przetworzContent (String cont)
		{	
			if (cont.isEmpty())
				czyGood = false;
			else
			{
				// Both lists are cleared together so repeated runs don't append duplicates and
				// indexes stay aligned.
				Variables.URLMiast.clear();
				Variables.listaMiastStr.clear();
				Scanner skan = new Scanner(cont);
				while (skan.hasNext())
				{
					if (skan.next().contains("PrawyNav"))
					{
						String temp = skan.next();
						while (!temp.contains("FOOTER"))
						{
							if (temp.contains("/radary/"))
							{
								temp = temp.substring(temp.indexOf("'") + 1);
								if (!temp.contains("</a>"))
									temp += skan.next();
								
								Log.v("TEMP", temp);
								String adres = "http://pogodynka.pl" + temp.substring(0, temp.indexOf("'"));
								Log.v("adr:", adres);
								Variables.URLMiast.add(adres);
								
								String nazwa = temp.substring(temp.indexOf(">") + 1, temp.indexOf("<"));
								Log.v("adr:", nazwa);
								Variables.listaMiastStr.add(nazwa);
								
							}
							temp = skan.next();
						}
					}
					
				}
			}
			
		}
	}

}
