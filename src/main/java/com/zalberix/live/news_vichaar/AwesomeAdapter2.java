/*
 * Binds each message string into the message_text view of an sms_row row and alternates that
 * view's bubble drawable by row position.
 */
package com.zalberix.live.news_vichaar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// The vichaars as chat bubbles (sms_row), green and orange in turn
public class AwesomeAdapter2 extends ArrayAdapter<String> {
    public AwesomeAdapter2(Context context, ArrayList<String> messages) {
        super(context, R.layout.sms_row, R.id.message_text, messages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Even positions get the green bubble and odd ones the orange. The background is set on
        // every call, so a recycled row never keeps the colour of the row it last showed.
        row.findViewById(R.id.message_text).setBackgroundResource(
                position % 2 == 0 ? R.drawable.speech_bubble_green : R.drawable.speech_bubble_orange);
        return row;
    }
}
