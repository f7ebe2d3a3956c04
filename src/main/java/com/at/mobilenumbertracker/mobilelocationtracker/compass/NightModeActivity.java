/*
 * Shows a dimmed, full-screen compass over a live back-camera preview, with a button that toggles
 * the camera torch. Orientation readings drive onSensorChanged, which writes the heading text and
 * rotates the dial image. The listener is added in onResume and removed in onPause. The camera
 * field is shared by the surface callbacks and the torch button: surfaceCreated opens it,
 * surfaceDestroyed releases and nulls it, and flashOnButton touches it only while it is non-null.
 * The flashmode flag outlives the camera, so the torch is restored when the surface is created
 * again.
 */
package com.at.mobilenumbertracker.mobilelocationtracker.compass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.at.mobilenumbertracker.mobilelocationtracker.R;

public class NightModeActivity extends Activity implements SensorEventListener, LocationListener,
        SurfaceHolder.Callback {
    /**
     * Open camera. It is null before the surface exists, after the surface is destroyed, or when
     * opening failed, and every use outside surfaceCreated checks for null first.
     */
    private Camera camera;
    /**
     * True while the torch is meant to be on. It is flipped only after the camera accepted the new
     * flash mode.
     */
    private boolean flashmode = false;
    private ImageView image;
    /**
     * Angle the dial was last rotated to, which is the negated heading, so each animation starts
     * where the previous one ended.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    TextView tvHeading;
    private ImageView flashlight;
    TextView txtLat;

    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_mode);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        surfaceView = findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();

        // Registering this activity lets surfaceCreated, surfaceChanged and surfaceDestroyed
        // control when the camera is opened, restarted and released.
        surfaceHolder.addCallback(this);

        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Window brightness runs from 0 to 1. A value of 0.10 keeps the display dim, and
        // flashOnButton switches between this and 0.50.
        layoutParams.screenBrightness = 0.10f;
        getWindow().setAttributes(layoutParams);

        image = findViewById(R.id.imageViewCompass);


        flashlight = findViewById(R.id.flash);

        flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flashOnButton();
            }
        });

        // Lifts the red, green and blue channels of the dial by 150 so it stays visible on the dim
        // screen.
        image.setColorFilter(brightIt(150));
        tvHeading = findViewById(R.id.tvHeading);


        // initialize your android device sensor capabilities
        PackageManager packageManager = getPackageManager();
        // Without a compass the activity still runs; it only logs and shows a long toast.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            Log.d("COMPASS_SENSOR", "Device has no compass");
            Toast.makeText(this, "Couldn't support your device, You have no Compass Sensors", Toast.LENGTH_LONG).show();
        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);


        // Below API 23 permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        // If any of the three permissions is missing, all three are requested together, and the
        // answer arrives in onRequestPermissionsResult.
        if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 11);
        }

    }


    /**
     * Runs after the permission dialog from onCreate. The request code and result array are not
     * read; only the current CAMERA grant decides whether surfaceCreated is called again.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] perms, int[] result) {
        // The surface may have been created before CAMERA was granted, so the camera failed to
        // open; it opens now.
        if (camera == null && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            surfaceCreated(surfaceHolder);
        }
    }

    /**
     * Pairs with onPause: the listener is added at the game rate each time the activity comes to
     * the front and removed when it leaves.
     */
    @Override
    public void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);


    }


    /**
     * Builds a filter that adds i to the red, green and blue channels and leaves alpha alone.
     * Results are clamped to 0–255, so with i = 150 a pixel (50, 80, 120) becomes (200, 230, 255).
     */
    public static ColorMatrixColorFilter brightIt(int i) {

        // Define Color Matrix
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, i,
                0, 1, 0, 0, i,
                0, 0, 1, 0, i,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(colorMatrix);
    }


    @Override
    public void onPause() {
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The azimuth in values[0] is rounded to a whole number. For example, 45.4 becomes 45, the
        // label reads 45.0°NE after a leading space, and getDegToGeo only sees whole values.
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
        // Kept as the start angle of the next animation; without it each update would begin again
        // from 0.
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

    /**
     * Sets the on icon and 0.50 brightness first, then toggles the torch. Afterwards, if flashmode
     * is false, the off icon and 0.10 brightness are put back. That happens when the torch was
     * just turned off, when no camera is open, or when setting the mode threw.
     */
    public void flashOnButton() {

        flashlight.setImageResource(R.drawable.light_on);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 0.50f;
        getWindow().setAttributes(layoutParams);

        if (camera != null) {
            try {
                Camera.Parameters param = camera.getParameters();
                // Example: with flashmode false this sends FLASH_MODE_TORCH and then sets
                // flashmode true; pressed again it sends FLASH_MODE_OFF and sets it false.
                param.setFlashMode(flashmode ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(param);
                // Flipped only after setParameters returns, so an exception leaves the flag
                // unchanged.
                flashmode = !flashmode;

            } catch (Exception e) {
            }
        }
        if (!flashmode)
        {
            flashlight.setImageResource(R.drawable.light_off);

            WindowManager.LayoutParams layoutParams2 = getWindow().getAttributes();
            layoutParams2.screenBrightness = 0.10f;
            getWindow().setAttributes(layoutParams2);
        }

    }


    /**
     * Opens the default camera, turns the preview 90 degrees for portrait, reapplies the torch if
     * flashmode is set, and starts the preview on this surface. If Camera.open throws, for example
     * without CAMERA permission or while the camera is in use elsewhere, the exception is printed
     * and camera stays null.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // opening the camera
            camera = Camera.open();
            // rotating the camera to display the image vertically as portrait
            camera.setDisplayOrientation(90);

            Camera.Parameters parameters = camera.getParameters();
            // A torch left on when the surface went away comes back with the camera.
            if (flashmode) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(parameters);

            // displaying the camera screen in the surface
            try {
                // Preview errors are caught on their own, so an opened camera is kept even when
                // the preview cannot start.
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (Exception e) {
                System.err.println(e);
            }
        } catch (RuntimeException e) {
            System.err.println(e);
        }
    }

    /**
     * Runs after the surface changes size or format; the preview is restarted on the same holder.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        // calling the refreshcamera method which is responsible for refreshing the camera
        refreshCamera();
    }


    // this method is used to refresh the camera
    public void refreshCamera() {
        // Does nothing when the surface is gone or no camera is open. Otherwise the preview is
        // stopped before it is reattached and started again, and an error leaves it stopped.
        if (surfaceHolder.getSurface() != null && camera != null) {
            camera.stopPreview();

            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released with its surface, and the next surfaceCreated opens it again,
        // with the torch if flashmode is on.
        if (camera != null) {
            camera.stopPreview();
            // Releasing frees the camera. Nulling the field makes flashOnButton and refreshCamera
            // skip it until surfaceCreated opens it again.
            camera.release();
            camera = null;

        }
    }


    @Override
    public void onBackPressed() {


        // Starts the Compass activity and then finishes this one, so back always leads to Compass.
        Intent intent = new Intent(getApplicationContext(), Compass.class);
        startActivity(intent);

        finish();

    }


    // Maps a heading in degrees to a compass direction
    private String getDegToGeo(float degree) {
        // Splits the circle into eight 45-degree sectors centred on each direction. For whole
        // numbers each value falls in one branch: 22 gives N, 23 gives NE, 337 gives NW and 338
        // gives N again.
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
            direction = "W"; }

        else if (degree > 292 && degree < 338) {
            direction = "NW";
        }

        return direction;

    }

}
