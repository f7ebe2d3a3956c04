/*
 * Shows a full-screen compass whose dial image rotates against the heading from the orientation
 * sensor. onResume registers this activity for sensor updates and onPause removes it. Each update
 * in onSensorChanged rounds the azimuth, writes it with a direction from getDegToGeo, and animates
 * the dial from the angle kept in currentDegree. Back leads to the Compass activity.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.compass;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

public class StandardModeCompass extends Activity implements SensorEventListener, LocationListener {

    ImageView image;
    /**
     * Last dial angle, the negated heading; each animation starts from it.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    TextView tvHeading;
    RelativeLayout layout;
    TextView txtLat;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_mode_compass);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        image = findViewById(R.id.imageViewCompass);

        tvHeading = findViewById(R.id.tvHeading);


        // initialize your android device sensor capabilities
        PackageManager packageManager = getPackageManager();
        // A missing compass is only reported with a log line and a toast. Setup continues and the
        // sensor manager is still fetched.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            Log.d("COMPASS_SENSOR", "Device has no compass");
            Toast.makeText(this, "Couldn't support your device, You have no Compass Sensors", Toast.LENGTH_LONG).show();
        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);




    }


    /**
     * Registered at the game rate every time the activity resumes. onPause must remove it, or the
     * listener stays registered while the activity is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

    }


    @Override
    public void onPause() {
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rounding makes the heading whole. For example, 123.6 becomes 124, shown as 124.0°SE.
        float degree = Math.round(event.values[0]);

        tvHeading.setText(" " + Float.toString(degree) + "°" + getDegToGeo(degree));

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start  animation
        image.startAnimation(ra);
        // Saved so the next animation starts where this one stopped.
        currentDegree = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onLocationChanged(Location location) {
        txtLat.setText("Latitude:" + location.getLatitude() + ", Longitude:" + location.getLongitude());
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d("Latitude", "disable");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d("Latitude", "enable");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("Latitude", "status");
    }

    @Override
    public void onBackPressed() {

        // Starts Compass and finishes this screen, so back does not return here.
        Intent intent=new Intent(getApplicationContext(),Compass.class);
        startActivity(intent);

        finish();

    }

    // Maps a heading in degrees to a compass direction
    private String getDegToGeo(float degree) {
        // Eight sectors of 45 whole degrees: 23–67 is NE, 68–112 is E, and so on, with 338–360 and
        // 0–22 both N. For example, 200 gives S and 203 gives SW.
        String direction = "";
        if (degree < 23 || degree > 337) {
            direction = "N";

        } else if (degree > 22 && degree < 68) {
            direction = "NE";

        } else if (degree > 67 && degree < 113) {
            direction = "E";

        } else if (degree > 112 && degree < 158) {
            direction = "SE";

        } else if (degree > 157 && degree < 203) {
            direction = "S";

        } else if (degree > 202 && degree < 248) {
            direction = "SW";

        } else if (degree > 247 && degree < 293) {
            direction = "W";
        }
        else if (degree > 292 && degree < 338) {
            direction = "NW";
        }
        return direction;

    }


}
