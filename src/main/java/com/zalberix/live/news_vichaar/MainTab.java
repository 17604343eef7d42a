/*
 * Hosts three tabs, each running its own activity: NewsFeed, LiveVichar and SNMRadio.
 */
package com.zalberix.live.news_vichaar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.Toast;

public class MainTab extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Because super.onCreate is inside the try, a failure during layout or tab setup is shown
        // as a long toast with the exception message instead of crashing the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.tab_layout);
            TabHost tabHost = getTabHost();
            // Each tab's content is an Intent, so the tab host starts that activity inside the
            // tab. The tag passed to newTabSpec identifies the tab and must differ between tabs.
            Intent intent1 = new Intent().setClass(this, NewsFeed.class);
            TabHost.TabSpec spec1 = tabHost.newTabSpec("news_feed");
            spec1.setIndicator("SNM News Feed", getResources().getDrawable(android.R.drawable.ic_menu_info_details));
            spec1.setContent(intent1);
            tabHost.addTab(spec1);
            // A tab's activity stays alive while another tab is selected, so LiveVichar's polling
            // task keeps running until that activity is destroyed.
            Intent intent2 = new Intent().setClass(this, LiveVichar.class);
            TabHost.TabSpec spec2 = tabHost.newTabSpec("main2");
            spec2.setIndicator("SNM Live Vichar", getResources().getDrawable(android.R.drawable.sym_action_chat));
            spec2.setContent(intent2);
            tabHost.addTab(spec2);
            Intent intent3 = new Intent().setClass(this, SNMRadio.class);
            TabHost.TabSpec spec3 = tabHost.newTabSpec("snm_radio");
            spec3.setIndicator("SNM Radio", getResources().getDrawable(android.R.drawable.btn_radio));
            spec3.setContent(intent3);
            tabHost.addTab(spec3);
            // Index 0 is the first tab added, so the news feed is shown first.
            tabHost.setCurrentTab(0);
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
