package com.zalberix.live.news_vichaar;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// The news titles, each drawn by custom_list_item (a CustomListItemView)
public class AwesomeAdapter extends ArrayAdapter<String> {
    public AwesomeAdapter(Context context, ArrayList<String> titles) {
        super(context, R.layout.custom_list_item, titles);
    }
}
