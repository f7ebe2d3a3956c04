/*
 * Drives the compass chooser and both compass modes under Robolectric. The sensor test feeds
 * orientation events through ShadowSensorManager and reads back the heading text and the dial's
 * final rotation. The night-mode tests fire the fake surface's callbacks so the screen opens its
 * camera, read that camera from its private field, and check flash mode, flash icon and window
 * brightness. PermissionCamera, applied to one test only, makes Camera.open fail until CAMERA is
 * granted.
 */
package com.at.mobilenumbertracker.mobilelocationtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.at.mobilenumbertracker.mobilelocationtracker.compass.Compass;
import com.at.mobilenumbertracker.mobilelocationtracker.compass.NightModeActivity;
import com.at.mobilenumbertracker.mobilelocationtracker.compass.StandardModeCompass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

public class CompassTest extends AppTest {

    private static final Class<?>[] MODES = {StandardModeCompass.class, NightModeActivity.class};

    @Test
    public void chooserOpensEachModeAndBackReturnsToCompass() {
        Compass chooser = start(Compass.class);
        click(chooser, R.id.btn_standard_mode);
        assertOpens(StandardModeCompass.class);
        click(chooser, R.id.btn_night_mode);
        assertOpens(NightModeActivity.class);
        for (Class<?> mode : MODES) {
            Activity screen = start(mode.asSubclass(Activity.class));
            // Back from a mode is expected to start the chooser explicitly and finish the mode.
            screen.onBackPressed();
            assertOpens(Compass.class);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void eachModeShowsTheHeadingAndTurnsTheDialWhileResumed() {
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        ShadowSensorManager sensors = shadowOf(app().getSystemService(SensorManager.class));
        // Registered before any mode starts, so each mode finds this orientation sensor when it
        // registers its listener.
        sensors.addSensor(orientation);
        for (Class<?> mode : MODES) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(mode.asSubclass(Activity.class)).setup();
            Activity screen = controller.get();
            assertTrue(sensors.hasListener((SensorEventListener) screen, orientation));
            // The shown degrees are rounded to a whole number: 337.4 shows 337.0 with NW, 337.6
            // shows 338.0 with N, and 123.6 shows 124.0 with SE, so the first two readings
            // straddle the NW to N change.
            float[][] readings = {{337.4f}, {337.6f}, {123.6f}};
            String[] shown = {" 337.0°NW", " 338.0°N", " 124.0°SE"};
            for (int i = 0; i < readings.length; i++) {
                sensors.sendSensorEventToListeners(
                        SensorEventBuilder.newBuilder(orientation, readings[i]).build());
                assertEquals(shown[i], ((TextView) screen.findViewById(R.id.tvHeading)).getText().toString());
            }
            // The dial is expected to end at -124 degrees, minus the rounded heading; -123.6 would
            // fall outside the 0.01 tolerance.
            assertEquals(-124f, dialRotation(screen), 0.01f);
            // Pausing must remove the screen as listener from every sensor, which the sensor-less
            // hasListener overload checks.
            controller.pause();
            assertFalse(sensors.hasListener((SensorEventListener) screen));
        }
    }

    @Test
    public void nightModeIsDimAndItsFlashTurnsTheCameraTorchOnAndOff() {
        NightModeActivity night = start(NightModeActivity.class);
        assertTorch(night, R.drawable.light_off, 0.10f);
        // The camera is expected to open and preview only once the surface exists, and on the very
        // holder passed in.
        FakeSurfaceHolder holder = createSurface(night);
        Camera camera = ReflectionHelpers.getField(night, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());

        click(night, R.id.flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTorch(night, R.drawable.light_on, 0.50f);
        click(night, R.id.flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTorch(night, R.drawable.light_off, 0.10f);
    }

    /** A camera that, as a device's, does not open before CAMERA is granted. */
    @Implements(Camera.class)
    public static class PermissionCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            if (app().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }
    }

    @Test
    @Config(shadows = PermissionCamera.class)
    public void nightModeOpensTheCameraOnceCameraIsGranted() {
        NightModeActivity night = start(NightModeActivity.class);
        createSurface(night);
        // Without CAMERA the shadowed open throws during surface creation, and the screen is
        // expected to leave its camera null rather than crash.
        assertNull(ReflectionHelpers.getField(night, "camera"));
        grant(Manifest.permission.CAMERA);
        // Delivers the permission result as the system would after the grant, which is when the
        // screen is expected to open and preview the camera.
        night.onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(night, "camera")).isPreviewing());
    }

    @Test
    public void withoutACameraTheFlashStaysOff() {
        NightModeActivity night = start(NightModeActivity.class);
        // No surface callback has run, so no camera is open and the tap is expected to change
        // neither the icon nor the brightness.
        click(night, R.id.flash);
        assertTorch(night, R.drawable.light_off, 0.10f);
    }

    private static FakeSurfaceHolder createSurface(Activity night) {
        FakeSurfaceHolder holder = shadowOf((SurfaceView) night.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // Calls surfaceCreated on every callback the screen registered on the fake holder, as the
        // system would when the surface appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return holder;
    }

    private static void assertTorch(Activity night, int icon, float brightness) {
        ImageView flash = night.findViewById(R.id.flash);
        assertEquals(icon, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(brightness, night.getWindow().getAttributes().screenBrightness, 0f);
    }

    /** The angle the dial's current animation leaves it at. */
    private static float dialRotation(Activity screen) {
        Animation turn = screen.findViewById(R.id.imageViewCompass).getAnimation();
        turn.initialize(1, 1, 1, 1);
        Transformation end = new Transformation();
        // The call at time 0 fixes the start time; the call at 10,000 ms is past the end as long
        // as the animation lasts under ten seconds, so it yields the final matrix.
        turn.getTransformation(0, end);
        turn.getTransformation(10_000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // A rotation by θ puts sin θ at MSKEW_Y and cos θ at MSCALE_X, so atan2 of the two returns
        // θ in radians before conversion.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }
}
