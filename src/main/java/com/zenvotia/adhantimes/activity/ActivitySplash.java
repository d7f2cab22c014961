package com.zenvotia.adhantimes.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.LogUtils;
import com.zenvotia.adhantimes.utils.Utils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySplash extends Utils {

	Utils util;
	Timer timer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
				ActivitySplash.this);
		// With no saved language, English is used; the locale is applied before setContentView so
		// the splash layout is inflated in that language.
		String language = preferences.getString(USER_LANGUAGES, "en");
		LogUtils.i("in onCreate", "preferences = " + language);
		if (language != null) {
			Locale myLocale = new Locale(language);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());

		}

		setContentView(R.layout.activity_splash);

		int currentapiVersion = Build.VERSION.SDK_INT;
		// Runtime permission is needed only on API 23 and up; older versions were granted location
		// at install.
		if (currentapiVersion >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(ActivitySplash.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
						REQUEST_CODE);

			} else {

				start();

			}
		} else {

			start();
		}

	}



	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		switch (requestCode) {
			case REQUEST_CODE:
				// Continues whatever the user answers, so a denial still reaches the main screen,
				// just without location access.
				start();
				break;
			default:
				break;
		}



	}

	private static final int REQUEST_CODE = 10;


	private void start() {


		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivitySplash.this);
		// "new" defaults to true, so the alarms are enabled exactly once and the flag is cleared
		// afterwards with commit().
		boolean firstRun = sp.getBoolean("new", true);

		if (firstRun) {
			EnableAllAlarm(ActivitySplash.this);
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(ActivitySplash.this).edit();
			edit.putBoolean("new", false);
			edit.putBoolean("putall",true);
			edit.commit();
		}


		Analytics("Splash Screen");
		// The timer runs on a background thread, and startActivity and finish from there open the
		// main screen after two seconds, unless the splash screen is left before that.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				Intent mainIntent = new Intent(ActivitySplash.this,  ActivityMain.class);
				startActivity(mainIntent);
				finish();
			}
		};
		timer = new Timer();
		timer.schedule(task, 2000);
	}

	@Override
	protected void onDestroy() {
		// Ends the timer's thread, and its task if it has not run yet.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
