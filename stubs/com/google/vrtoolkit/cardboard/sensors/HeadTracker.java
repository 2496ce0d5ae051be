// Stand-in for Google Cardboard's HeadTracker (the Cardboard SDK is not part of this build): the head view is
// the inverse of the device's rotation, read from the rotation vector sensor; identity until the sensor reports
// or on a device without one.
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

public class HeadTracker implements SensorEventListener {

    private final SensorManager sensorManager;
    private final float[] headView = new float[16];
    private final float[] rotation = new float[16];

    private HeadTracker(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        Matrix.setIdentityM(headView, 0);
    }

    public static HeadTracker createFromContext(Context context) {
        return new HeadTracker((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    public void startTracking() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /** Copies the latest 4x4 head view matrix (column-major, as android.opengl.Matrix) into headView at offset. */
    public void getLastHeadView(float[] headView, int offset) {
        synchronized (this.headView) {
            System.arraycopy(this.headView, 0, headView, offset, 16);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor's matrix (row-major) turns device coordinates into world ones. Read column-major, as
        // android.opengl.Matrix reads it, the same numbers are its transpose, the inverse rotation: world into
        // device coordinates, which is the head view.
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        synchronized (headView) {
            System.arraycopy(rotation, 0, headView, 0, 16);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
