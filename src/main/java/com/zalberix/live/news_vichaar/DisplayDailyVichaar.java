/*
 * Shows the text currently held in NotificationService.DAILY_VICHAAR, closes when the done button
 * is pressed, and removes the status-bar notification with id 0 as soon as the screen opens.
 */
package com.zalberix.live.news_vichaar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DisplayDailyVichaar extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_vichaar);
        // The text comes from a static field shared with the service, so the screen shows whatever
        // the service last stored there.
        String vichaar = NotificationService.DAILY_VICHAAR;
        TextView txtVichaar = (TextView) findViewById(R.id.txtDailyVichaar);
        txtVichaar.setText(vichaar);
        Button btnDone = (Button) findViewById(R.id.btnDailyVichaar);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayDailyVichaar.this.finish();
            }
        });
        // Cancelling id 0 removes the notification posted under that id, if one is showing; any
        // other id is left alone.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(0);
    }
}
