/*
 * Registers itself with the system orientation sensor and forwards the first value of each
 * reading, the azimuth, to the single callback set through setOnOrientationListener. start must be
 * called before readings arrive. The callback can be set before or after start, because readings
 * that arrive while no callback is set are dropped.
 */
package com.ef.service.engineer.activity.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听，报告方位角
 */
public class MyOrientationListener implements SensorEventListener {
    private Context mContext;
    private OnOrientationListener mOnOrientationListener;

    public MyOrientationListener(Context context) {
        mContext = context;
    }

    public void start() {
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no orientation sensor on the device, start does nothing and
        // reports nothing.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // SENSOR_DELAY_UI asks for updates at a rate suited to redrawing a heading on screen.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mOnOrientationListener != null) {
            // values[0] of an orientation event is the azimuth in degrees.
            mOnOrientationListener.onOrientationChanged(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mOnOrientationListener = listener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
