/*
 * Counts taps on the number shown; the reset button sets it back to zero.
 */
package com.zenvotia.adhantimes.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

/** A tasbee counter: a tap on the count raises it, reset clears it. */
public class TasbeeActivity extends Utils {

    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarScreen(R.layout.activity_tasbee, getString(R.string.tasbee));
        final TextView txt_count = findViewById(R.id.txt_count);
        // The prefix increment means the first tap shows 1, and the field keeps the running total
        // between taps.
        txt_count.setOnClickListener(v -> txt_count.setText(String.valueOf(++count)));
        findViewById(R.id.btn_reset).setOnClickListener(v -> {
            count = 0;
            txt_count.setText("0");
        });
        Analytics("Tasbee");
    }
}
