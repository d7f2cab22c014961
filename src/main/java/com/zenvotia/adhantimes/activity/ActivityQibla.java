/*
 * Computes the great-circle bearing from the saved latitude and longitude to fixed Kaaba
 * coordinates, shows it as text, and draws the chosen compass theme turned by that bearing. While
 * the screen is resumed, orientation-sensor readings turn the needle to the bearing minus the
 * device's azimuth. Without that sensor, the needle stays at the bearing from north and a note is
 * added to the text.
 */
package com.zenvotia.adhantimes.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotia.adhantimes.R;
import com.zenvotia.adhantimes.utils.Utils;

/** The Qibla bearing from the saved location, and a compass needle that the orientation sensor turns towards it. */
public class ActivityQibla extends Utils implements SensorEventListener {

    private static final double KAABA_LAT = 21.4225, KAABA_LNG = 39.8262;

    private SensorManager sensorManager;
    private Sensor sensor;
    private ImageView img_compass;
    private double bearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarScreen(R.layout.activity_qibla, getString(R.string.qibla));
        bearing = qiblaBearing(Double.parseDouble(loadString(USER_LAT)), Double.parseDouble(loadString(USER_LNG)));
        TextView txt_bearing = findViewById(R.id.txt_bearing);
        txt_bearing.setText(getString(R.string.qibla_bearing, bearing));
        img_compass = findViewById(R.id.img_compass);
        img_compass.setImageResource(ActivityThemes.THEMES[Integer.parseInt(LoadPref(ActivityThemes.COMPASS_THEME, "0"))]);
        // Until a sensor reading arrives, the needle is drawn as if the device faced north.
        img_compass.setRotation((float) bearing);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor == null) {
            txt_bearing.append("\n" + getString(R.string.no_compass));
        }
        Analytics("Qibla");
    }

    /** The initial great-circle bearing, in degrees from true north, from a place to the Kaaba. */
    public static double qiblaBearing(double lat, double lng) {
        // phi is the starting latitude and kaabaPhi is the Kaaba's latitude. deltaLambda is the
        // eastward longitude difference to the Kaaba.
        double phi = Math.toRadians(lat), kaabaPhi = Math.toRadians(KAABA_LAT);
        double deltaLambda = Math.toRadians(KAABA_LNG - lng);
        double degrees = Math.toDegrees(Math.atan2(Math.sin(deltaLambda) * Math.cos(kaabaPhi),
                Math.cos(phi) * Math.sin(kaabaPhi) - Math.sin(phi) * Math.cos(kaabaPhi) * Math.cos(deltaLambda)));
        // atan2 gives a value from -180 to 180. Adding 360 and taking the remainder maps it to
        // 0..360, so -45 becomes 315. From latitude 0 at the Kaaba's longitude, deltaLambda is 0
        // and the result is 0, due north.
        return (degrees + 360) % 360;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while the screen is resumed; onPause removes it.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth the device faces; the needle turns by the rest of the way to the Qibla.
        img_compass.setRotation((float) (bearing - event.values[0]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
