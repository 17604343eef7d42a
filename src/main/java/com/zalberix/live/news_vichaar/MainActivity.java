/*
 * Launch screen whose image, when tapped, restarts NotificationService and opens the tabbed
 * MainTab screen. The screen finishes itself whenever it is paused, so pressing Back from the tabs
 * does not return to it.
 */
package com.zalberix.live.news_vichaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ImageView imgMain = (ImageView) findViewById(R.id.imgBabaji);
        imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart the notification service, then open the tabs
                Intent serv = new Intent(MainActivity.this, NotificationService.class);
                try {
                    // Stopping first means startService creates the service again, rather than
                    // only delivering a new start request to an instance that is already running.
                    MainActivity.this.stopService(serv);
                } catch (Exception e) {
                }
                MainActivity.this.startService(serv);
                Intent i = new Intent(MainActivity.this, MainTab.class);
                MainActivity.this.startActivity(i);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
