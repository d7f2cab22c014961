package com.zenvotia.adhantimes.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

/** Opened by a prayer alarm: shows the prayer and its time and plays the chosen azan until stopped. */
public class ActivityAlarm extends Utils {

    /** The azan sounds by the "azan" setting's value, as in the settings screen's preview. */
    private static final int[] TONES = {R.raw.azan0, R.raw.azan1, R.raw.azan2, R.raw.azan3, R.raw.azan4, R.raw.azan5, R.raw.azan6};

    /**
     * The player is null when MediaPlayer.create could not load the tone.
     */
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        ((TextView) findViewById(R.id.txt_name)).setText(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.txt_time)).setText(getIntent().getStringExtra("time"));
        // The "azan" setting is an index into TONES and defaults to "0". A value that is not a
        // number, or lies outside 0..6, throws here.
        mp = MediaPlayer.create(this, TONES[Integer.parseInt(LoadPref(ActivitySettings.SettingsFragment.TAG_AZAN, "0"))]);
        // create gives null when the sound cannot be played; the screen still shows the prayer.
        if (mp != null) {
            mp.start();
        }
        // Stop only finishes the screen. onDestroy then releases the player, which ends the sound.
        findViewById(R.id.btn_stop).setOnClickListener(v -> finish());
        Analytics("Alarm");
    }

    @Override
    protected void onDestroy() {
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }
}
