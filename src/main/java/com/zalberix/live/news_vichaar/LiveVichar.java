/*
 * Screen for reading and posting short messages to a shared server feed. On creation it asks the
 * server whether this device already has a user name, and it starts a background task that
 * refetches the feed whenever the refresh flag is set. The refresh button and the
 * already-registered share path set that flag, and onDestroy cancels the task. Sharing needs a
 * user name: an unregistered device first gets a registration dialog, and only after the server
 * answers OK is the pending message sent through spreadVichaar. Network calls run in AsyncTask
 * background threads and report back through onProgressUpdate on the UI thread.
 */
package com.zalberix.live.news_vichaar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

public class LiveVichar extends Activity {
    /**
     * The telephony device ID, used as this device's key in every request to the server.
     */
    String device_id;
    EditText txtVichaar;
    /**
     * An empty string means not registered. It is set by the check task or after registration
     * succeeds.
     */
    String user_name;
    ArrayList<String> lstResults = null;
    /**
     * Written by UI-thread listeners and read and cleared by the polling thread, hence volatile.
     * It starts true so the feed loads once at startup.
     */
    volatile boolean refresh = true;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    AsyncTask<Context, String, Void> ataskFetchVichaars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_vichar);
        Button btnShareVichaar = (Button) findViewById(R.id.btnShareVichaar);
        this.txtVichaar = (EditText) findViewById(R.id.txtVichaar);
        final ListView lstVichaars = (ListView) findViewById(R.id.lstVichaars);
        Button btnRefresh = (Button) findViewById(R.id.btnRefreshFeed);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVichar.this.refresh = true;
            }
        });
        this.device_id = HelperFunctions.getDeviceUniqueID(getApplicationContext());
        this.user_name = "";
        // Runs once per onCreate. It stores the name on the background thread, then publishes it
        // so the toast is shown on the UI thread.
        AsyncTask<Context, String, Void> ataskCheckRegistry = new AsyncTask<Context, String, Void>() {
            @Override
            protected Void doInBackground(Context... params) {
                String URL = HelperFunctions.URL_CHECK_USER + "?device_id=" + LiveVichar.this.device_id;
                String response = HelperFunctions.sendHTTPGetRequest(URL);
                // The server replies with the literal NULL for an unknown device. An empty reply,
                // which sendHTTPGetRequest also returns on any network error, is treated the same
                // way and leaves user_name empty.
                if (response.equals("NULL") || response.trim().equals("")) {
                    publishProgress("NULL");
                } else {
                    LiveVichar.this.user_name = response;
                    publishProgress(LiveVichar.this.user_name);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                String result = values[0];
                if (!result.equals("NULL")) {
                    Toast.makeText(LiveVichar.this, "Dhan Nirankarji " + result, Toast.LENGTH_SHORT).show();
                }
            }
        };
        ataskCheckRegistry.execute(this);
        btnShareVichaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name sends the user through registration, and the share itself happens
                // only after the server accepts the name.
                if (LiveVichar.this.user_name.equals("")) {
                    // Not registered yet: ask for a user name first, then share
                    final Dialog dlg = new Dialog(LiveVichar.this);
                    dlg.setContentView(R.layout.user_register);
                    dlg.setTitle("Select your User Name for SNM Live");
                    final EditText txtUserName = (EditText) dlg.findViewById(R.id.txtUserName);
                    Button btnRegister = (Button) dlg.findViewById(R.id.btnRegister);
                    btnRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v2) {
                            String user_name = txtUserName.getText().toString();
                            // Length is checked on the trimmed text, so "  abcde " counts as 5 and
                            // is rejected. The untrimmed text is what gets encoded and sent.
                            if (user_name.trim().length() < 6) {
                                Toast.makeText(LiveVichar.this.getApplicationContext(), "User Name must be atleast 6 chars long", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The single-argument URLEncoder.encode uses the platform default
                            // charset and turns spaces into '+'.
                            user_name = URLEncoder.encode(user_name);
                            final String URL = HelperFunctions.URL_REGISTER_USER + "?device_id=" + LiveVichar.this.device_id + "&user_name=" + user_name;
                            AsyncTask<Context, String, Void> ataskRegister = new AsyncTask<Context, String, Void>() {
                                @Override
                                protected Void doInBackground(Context... params) {
                                    String result = HelperFunctions.sendHTTPGetRequest(URL);
                                    publishProgress(result);
                                    return null;
                                }

                                @Override
                                protected void onProgressUpdate(String... values) {
                                    // Only the exact reply OK counts as success. Any other reply,
                                    // including an empty one from a network error, is reported as
                                    // a taken name and the dialog stays open.
                                    if (values[0].equals("OK")) {
                                        Toast.makeText(LiveVichar.this, "Dhan Nirankarji " + txtUserName.getText().toString(), Toast.LENGTH_SHORT).show();
                                        // Stores the raw, unencoded text as the local name, so
                                        // later shares skip the dialog.
                                        LiveVichar.this.user_name = txtUserName.getText().toString();
                                        dlg.cancel();
                                        // Sends the message typed before the dialog opened; this
                                        // path does not set the refresh flag.
                                        LiveVichar.this.spreadVichaar(LiveVichar.this, LiveVichar.this.device_id, LiveVichar.this.txtVichaar.getText().toString());
                                        return;
                                    }
                                    Toast.makeText(LiveVichar.this, "User Name already exists, enter a new one", Toast.LENGTH_LONG).show();
                                }
                            };
                            ataskRegister.execute(LiveVichar.this);
                        }
                    });
                    dlg.show();
                    // Returning here skips the thank-you toast and the refresh request below,
                    // which only the already-registered path reaches.
                    return;
                } else {
                    LiveVichar.this.spreadVichaar(LiveVichar.this, LiveVichar.this.device_id, LiveVichar.this.txtVichaar.getText().toString());
                }
                Toast.makeText(LiveVichar.this, "Thanks Saints", Toast.LENGTH_SHORT).show();
                // The refetch is requested immediately, not after the share task reports back.
                LiveVichar.this.refresh = true;
            }
        });
        ataskFetchVichaars = new AsyncTask<Context, String, Void>() {
            @Override
            protected Void doInBackground(Context... params) {
                // Poll until the screen is destroyed, fetching the feed whenever a refresh is requested
                while (!isCancelled()) {
                    try {
                        if (LiveVichar.this.refresh) {
                            // Clearing the flag before the request means a refresh requested while
                            // the fetch is running triggers one more fetch on a later pass.
                            LiveVichar.this.refresh = false;
                            String result = HelperFunctions.sendHTTPGetRequest(HelperFunctions.URL_GET_VICHAARS);
                            publishProgress(result);
                        }
                    } catch (Exception e) {
                    }
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
                // The feed uses these separators, not the ones defined in HelperFunctions. For
                // example, "ann___111___hi___222___bob___111___yo" becomes the two entries
                // "ann:hi" and "bob:yo".
                String FIELD_SEP = "___111___";
                String RECORD_SEP = "___222___";
                String result = values[0];
                String[] records = result.split(RECORD_SEP);
                // A new list replaces the old one on each fetch, and the click listener reads this
                // field, so a clicked position always indexes the latest adapter's list.
                LiveVichar.this.lstResults = new ArrayList<>();
                for (int count = 0; count < records.length; count++) {
                    try {
                        String record = records[count];
                        String[] fields = record.split(FIELD_SEP);
                        // A record with fewer than two fields throws and is skipped silently. An
                        // empty reply gives one empty record, so the list ends up empty.
                        LiveVichar.this.lstResults.add(fields[0] + ":" + fields[1]);
                    } catch (Exception e) {
                    }
                }
                lstVichaars.setAdapter(new AwesomeAdapter2(LiveVichar.this, LiveVichar.this.lstResults));
                lstVichaars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                        // Shows the full "name:message" entry in a dialog that the Ok button
                        // dismisses.
                        String data = LiveVichar.this.lstResults.get(position);
                        AlertDialog.Builder abuild = new AlertDialog.Builder(LiveVichar.this);
                        abuild.setTitle("Update Details");
                        abuild.setMessage(data);
                        abuild.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dlg = abuild.create();
                        dlg.show();
                    }
                });
            }
        };
        // Started on the thread pool because its loop never ends. On the default serial executor
        // it would hold the queue, and the check, register and share tasks started with execute()
        // would never run.
        ataskFetchVichaars.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes isCancelled return true, which ends the polling loop; without this call
        // the loop keeps running after the screen is gone.
        this.ataskFetchVichaars.cancel(true);
    }

    /**
     * Sends the message and device ID on a background task and toasts the server's raw reply. A
     * message shorter than 10 characters after trimming is rejected locally with no request, and
     * ctx is used only for that rejection toast.
     */
    public void spreadVichaar(Context ctx, String IMEI, String Vichaar) {
        try {
            if (Vichaar.trim().length() < 10) {
                Toast.makeText(ctx, "Vichaars must be atleast 10 characters long", Toast.LENGTH_LONG).show();
            } else {
                final String vichaar = URLEncoder.encode(Vichaar);
                final String imei = URLEncoder.encode(IMEI);
                AsyncTask<Context, String, Void> ataskSpreadVichaar = new AsyncTask<Context, String, Void>() {
                    @Override
                    protected Void doInBackground(Context... params) {
                        String url = HelperFunctions.URL_SPREAD_VICHAAR + "?imei=" + imei + "&vichaar=" + vichaar;
                        String result = HelperFunctions.sendHTTPGetRequest(url);
                        publishProgress(result);
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(String... values) {
                        super.onProgressUpdate(values);
                        Toast.makeText(LiveVichar.this, values[0], Toast.LENGTH_SHORT).show();
                        // The input is cleared whatever the server replied, including an empty
                        // reply after a network error.
                        LiveVichar.this.txtVichaar.setText("");
                    }
                };
                ataskSpreadVichaar.execute(this);
            }
        } catch (Exception ex) {
        }
    }
}
