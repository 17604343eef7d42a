/*
 * Lets the user play audio by handing an audio URI to another app with ACTION_VIEW, in one of two
 * ways. The play button asks the server for a file name and opens that file under a fixed base
 * path. A list built from an RSS feed opens the chosen item's link. The feed is fetched and parsed
 * on a worker thread into two parallel lists, and onProgressUpdate then binds them on the UI
 * thread. The prompt label stays empty unless at least one item was parsed.
 */
package com.zalberix.live.news_vichaar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SNMRadio extends Activity implements
		MediaPlayer.OnPreparedListener {

	MediaPlayer mp;
	ListView lstVoiceDivine;
	TextView lblPick;
	/**
	 * Index i of lstTitles and index i of lstUrls describe the same feed item. Both are filled in
	 * doInBackground and read only after publishProgress.
	 */
	ArrayList<String> lstTitles;
	ArrayList<String> lstUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snm_radio);
		ImageButton btnPlay = (ImageButton) findViewById(R.id.btnPlayRadio);
		lstVoiceDivine = (ListView) findViewById(R.id.lstVoiceDivine);
		lblPick = (TextView) findViewById(R.id.lblPickFromVoiceDivine);
		lblPick.setText("");
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_playing) {
					AsyncTask<Context, String, Void> fetchFile = new AsyncTask<Context, String, Void>() {
						ProgressDialog pd;

						@Override
						protected void onPreExecute() {
							pd = ProgressDialog
									.show(SNMRadio.this,
											"Please Wait...",
											"Please Wait while we get you the latest radio songs from SNM");
						}

						@Override
						protected Void doInBackground(Context... params) {
							String url = "http://app.example/snm_feeds/get_radio_file.php";
							String file_name = HelperFunctions
									.sendHTTPGetRequest(url);
							// The response body is used as the file name and appended to the base
							// path. For example, "song.mp3" gives base + "song.mp3".
							publishProgress(file_name);
							return null;
						}

						@Override
						protected void onProgressUpdate(String... values) {
							try {
								pd.dismiss();
								Intent it = new Intent(Intent.ACTION_VIEW);
								Uri uri = Uri
										.parse("http://app.example/snm_feeds/radio/"
												+ values[0]);
								it.setDataAndType(uri, "audio/mp3");
								startActivity(it);
							} catch (Exception ex) {
								Toast.makeText(SNMRadio.this,
										"Cannot Play Radio", Toast.LENGTH_LONG)
										.show();
							}
						}

					};
					fetchFile.execute(SNMRadio.this);
				} else {
					is_playing = false;
					mp.stop();
				}
			}
		});
		lstTitles = new ArrayList<String>();
		lstUrls = new ArrayList<String>();
		@SuppressWarnings("rawtypes")
		AsyncTask<String, String, Void> ataskVoiceDivine = new AsyncTask<String, String, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				String feedUrl = "http://feeds.nirankari.org/snmvoicedivine/";
				String response = HelperFunctions.getWebResponse(feedUrl);

				// Each RSS <item> supplies one title and its audio link; the text before the first is the channel's
				String[] datas = response.split("<item>");
				// For "<title>A</title><link>u</link>" the substrings give "A" and "u". If a tag
				// is missing, indexOf returns -1 and substring throws, so the item is skipped.
				// Both adds come after both reads, so the lists stay aligned.
				for (int count = 1; count < datas.length; count++) {
					try {
						String data = datas[count];
						String title = data.substring(data.indexOf("<title>")
								+ ("<title>").length(), data.indexOf("</title>"));
						String url = data.substring(
								data.indexOf("<link>") + ("<link>").length(),
								data.indexOf("</link>"));
						lstTitles.add(title);
						lstUrls.add(url);
					} catch (Exception ex) {
					}
				}
				// The value is ignored. The call only moves the list binding onto the UI thread
				// once parsing is done.
				publishProgress("");
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
				if (lstTitles.size() > 0) {
					lblPick.setText("Or pick from Voice Divine radio...");
				}
				lstVoiceDivine
						.setAdapter(new ArrayAdapter<String>(SNMRadio.this,
								android.R.layout.simple_list_item_1, lstTitles));
				lstVoiceDivine.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View viewClicked, int position, long id) {
						// The row position indexes both lists, because the adapter was built from
						// lstTitles in the same order.
						String title = lstTitles.get(position);
						String url = lstUrls.get(position);
						Intent it = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						it.setDataAndType(uri, "audio/mp3");
						startActivity(it);
						Toast.makeText(SNMRadio.this, "Playing " + title,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		};
		ataskVoiceDivine.execute("");
	}

	boolean is_playing = false;

	/**
	 * Starts the player passed in once it has finished preparing.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();

	}
}
