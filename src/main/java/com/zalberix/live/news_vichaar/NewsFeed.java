/*
 * Shows a list of feed items fetched over HTTP, plays a looping audio track while the screen has
 * focus, and lets the user take a photo and upload it with a comment. onCreate checks for a
 * network first and finishes at once if there is none. Otherwise it starts the music and runs
 * SearchForUpdates, whose onProgressUpdate splits the response into three parallel lists and binds
 * the titles to the list view. The item click handler reads lstDates and lstURLs by row position,
 * so those lists must stay the same length and order as the adapter rows. The camera button starts
 * a capture with request code 0, and onActivityResult turns the result into a confirm dialog whose
 * button runs the upload task.
 */
package com.zalberix.live.news_vichaar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NewsFeed extends Activity {
	/**
	 * Created only when the network check passes. It is paused in onPause, restarted whenever the
	 * window regains focus, and released in onDestroy.
	 */
	MediaPlayer mp;
	ListView lstNewsFeed;

	AwesomeAdapter adapter;

	/**
	 * Parallel to the rows of the adapter: index i of each list belongs to row i. Both are
	 * assigned only in SearchForUpdates.onProgressUpdate, in the same call that sets the adapter,
	 * so rows can't be clicked before they exist.
	 */
	ArrayList<String> lstDates, lstURLs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_feed);
		// With no active network, only the toast and finish run, so mp and the list are never set
		// up.
		if (!isNetworkAvailable()) {
			Toast.makeText(
					getApplicationContext(),
					"Turn ON your Internet and then Start the Application again",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			mp = MediaPlayer.create(getApplicationContext(),
					R.raw.ek_tuhi_nirankar);
			mp.setLooping(true);
			mp.start();
			lstNewsFeed = (ListView) findViewById(R.id.lstNewsFeed);
			SearchForUpdates sfu = new SearchForUpdates();
			sfu.execute(this);
			lstNewsFeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View viewClicked,
						int position, long id) {
					Toast.makeText(NewsFeed.this,
							"Published on:" + lstDates.get(position),
							Toast.LENGTH_SHORT).show();
					// Copied into a final local so the anonymous dialog listener below can read
					// the clicked position.
					final int index = position;
					AlertDialog.Builder abuild = new AlertDialog.Builder(
							NewsFeed.this);
					abuild.setTitle("View this article on SNM?");
					abuild.setMessage("Do you want to view this article in your web-browser?");
					abuild.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Uri uriUrl = Uri.parse(lstURLs.get(index));
							Intent launchBrowser = new Intent(
									Intent.ACTION_VIEW, uriUrl);
							startActivity(launchBrowser);
						}
					});
					abuild.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					});
					AlertDialog dlg = abuild.create();
					dlg.show();
				}
			});

			Button btnUploadPics = (Button) findViewById(R.id.btnUploadSamagamPics);
			btnUploadPics.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Request code 0 is the value onActivityResult checks for.
					startActivityForResult(intCamera, 0);
				}
			});
		}
	}

	/**
	 * doInBackground does the HTTP request off the UI thread and passes the body through
	 * publishProgress, so parsing and view updates happen on the UI thread. If the request throws,
	 * nothing is published, and the progress dialog stays until Back dismisses it.
	 */
	public class SearchForUpdates extends AsyncTask<Context, String, Void> {
		Context ctx;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog
					.show(NewsFeed.this,
							"Fetching feeds",
							"Please wait while we update you with the latest happenings at SNM");
			pd.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back only closes the dialog; the task keeps running and may still fill the
					// list later.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pd.dismiss();
					}
					return false;// Pretend we didn't see the event, even
									// though we may have done something.
				}
			});

		}

		@Override
		protected Void doInBackground(Context... params) {
			ctx = params[0];
			try {
				String url = "http://app.example/snm_feeds/knowledge_portal.php";
				String response = HelperFunctions.sendHTTPGetRequest(url);
				publishProgress(response);

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			String response = values[0];
			// Records are separated by "<;>", fields (title, link, date) by "<,>"
			String[] records = response.split("<;>");
			ArrayList<String> lstRecords = new ArrayList<String>();
			lstDates = new ArrayList<String>();
			lstURLs = new ArrayList<String>();
			// Example: "A<,>u1<,>d1<;>B<,>u2" yields records "A<,>u1<,>d1" and "B<,>u2". The first
			// adds A, u1 and d1. The second has no third field, so reading index 2 throws before
			// any add, and the record is skipped whole. This keeps the three lists the same
			// length.
			for (int count = 0; count < records.length; count++) {
				try {
					String current_record = records[count];
					String[] current_record_attributes = current_record
							.split("<,>");
					String display_string = current_record_attributes[0];
					String link = current_record_attributes[1];
					String date = current_record_attributes[2];
					lstRecords.add(display_string);
					lstURLs.add(link);
					lstDates.add(date);

				} catch (Exception e) {

				}
			}
			// The adapter gets only the titles, and its positions line up with lstURLs and
			// lstDates.
			lstNewsFeed.setAdapter(new AwesomeAdapter(NewsFeed.this, lstRecords));
			pd.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera returns a small Bitmap under the "data" extra. If the capture was cancelled
		// and data is null, the exception is caught and no dialog is shown.
		if (requestCode == 0) {
			try {
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				// Final copy so the upload task, which runs after this method returns, can still
				// reach the image.
				final Bitmap bmp = photo;
				final Dialog dlg = new Dialog(this);
				dlg.setTitle("Confirm image upload");
				dlg.setContentView(R.layout.upload_dialog);
				final EditText txtComment = (EditText) dlg
						.findViewById(R.id.txtPicComment);
				ImageView imgPic = (ImageView) dlg
						.findViewById(R.id.imgUploadPic);
				imgPic.setImageBitmap(bmp);
				TextView lblFeeds = (TextView) dlg
						.findViewById(R.id.lblFeedLocation);
				lblFeeds.setText("The pics will be available at http://app.example/snm_feeds/index.php");
				Button btnUploadPic = (Button) dlg
						.findViewById(R.id.btnUploadPic);
				lblFeeds.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW, Uri
											.parse("http://app.example/snm_feeds/index.php"));
							startActivity(browserIntent);
						} catch (Exception ex) {
						}
					}
				});
				btnUploadPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						@SuppressWarnings("rawtypes")
						AsyncTask<Context, String, Void> ataskUpload = new AsyncTask<Context, String, Void>() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								Toast.makeText(NewsFeed.this,
										"Sharing Pic Please Wait...",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							protected Void doInBackground(Context... params) {
								String post = txtComment.getText().toString();
								try {
									FileOutputStream out = new FileOutputStream(
											"/sdcard/file.jpg");
									bmp.compress(Bitmap.CompressFormat.JPEG,
											100, out);
									out.close();
									// URLEncoder turns a space into '+', and replace then turns it
									// into %20. For example, "hi there" becomes "hi+there" and
									// then "hi%20there". A literal '+' in the comment was already
									// encoded as %2B, so it is not touched.
									String url = "http://app.example/snm_feeds/upload_image.php?message="
											+ URLEncoder.encode(post, "UTF-8")
													.replace("+", "%20");
									publishProgress(url);
									HelperFunctions.uploadFile(url,
											"/sdcard/file.jpg");
									publishProgress("The pic will be displayed online once reviewed by admin");
								} catch (Exception ex) {
									// Any failure in writing or uploading is shown to the user as
									// the exception's text.
									publishProgress(ex.toString());
								}
								return null;
							}

							@Override
							protected void onProgressUpdate(String... values) {
								super.onProgressUpdate(values);
								Toast.makeText(NewsFeed.this, values[0],
										Toast.LENGTH_SHORT).show();
							}

						};
						ataskUpload.execute(NewsFeed.this);
						// The dialog closes right away. The task already holds its own references
						// to the bitmap and the comment field.
						dlg.cancel();
					}
				});
				dlg.show();
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mp.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.release();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Focus returns after a dialog or another activity closes, which resumes the track
			// paused in onPause.
			mp.start();
		}
	}

	/**
	 * Reports true whenever the system has a default network, even one that is still connecting.
	 * getActiveNetworkInfo returns null when there is none.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
}
