package com.prirovia.fibrumsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Unity's part of the head-tracking plug-in: make a SensorClass, activate the sensor, read the head matrix. */
@RunWith(RobolectricTestRunner.class)
public class SensorPluginExampleTest {

    /**
     * Column-major 4x4, as android.opengl.Matrix stores it. The identity reads the same either
     * way.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /** Example: without a rotation sensor the head looks straight ahead, and the system UI is hidden. */
    @Test
    public void headMatrixIsIdentityWithoutRotationSensor() {
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();

        SensorClass sensor = new SensorClass(unity);
        assertEquals(true, sensor.ActivateSensor());

        assertArrayEquals(IDENTITY, SensorClass.getHeadMatrix(), 0f);
        // Only these two bits are checked, since other visibility flags may be set as well.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, unity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    /** The device turned 90 degrees to the left (about its Z axis): north now lies along the device's X axis. */
    @Test
    public void headMatrixFollowsRotationVector() {
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) unity.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);

        new SensorClass(unity).ActivateSensor();
        // Rotation vector values are x, y, z, w of a unit quaternion. z = sin(45°) and w =
        // cos(45°), both about 0.7071, which is a 90° turn about Z.
        float half = (float) Math.sin(Math.PI / 4);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, half, half}).build());

        float[] north = new float[4];
        // w = 0 makes (0, 1, 0) a direction, with Y pointing north. The tolerance absorbs float
        // rounding of sin(π/4).
        Matrix.multiplyMV(north, 0, SensorClass.getHeadMatrix(), 0, new float[]{0, 1, 0, 0}, 0);
        assertArrayEquals(new float[]{1, 0, 0, 0}, north, 1e-5f);
    }
}
