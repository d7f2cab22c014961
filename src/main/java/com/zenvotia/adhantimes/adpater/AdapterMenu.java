/*
 * A string ArrayAdapter that paints the row at the stored selection with the selected color and
 * every other row transparent.
 */
package com.zenvotia.adhantimes.adpater;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenvotia.adhantimes.R;

import java.util.ArrayList;

/** The drawer's rows, the selected one highlighted. */
public class AdapterMenu extends ArrayAdapter<String> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelection is called.
     */
    private int selection = -1;

    public AdapterMenu(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    public void setSelection(int position) {
        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Each row's background is set both ways because views are recycled. Without the
        // transparent case, a reused highlighted view would keep its color.
        view.setBackgroundColor(position == selection
                ? ContextCompat.getColor(getContext(), R.color.selected) : Color.TRANSPARENT);
        return view;
    }
}
