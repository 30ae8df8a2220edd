/*
 * Turns accelerometer readings into a display rotation of 0, 90, 180 or 270 degrees and reports
 * each change through onRotationChange. start registers this listener with the default
 * accelerometer and stop unregisters it, both guarded by _Started so repeated calls do nothing
 * extra.
 */
package com.calterio.merchant.web;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 通过手机的Sensor，检测显示旋转状态
 */
public abstract class DisplayRotationObserver implements SensorEventListener {
    public DisplayRotationObserver(Context ctx) {
        _SensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        _Sensor = _SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public boolean start() {
        // Returns false when the device has no accelerometer, so the caller knows no rotation
        // events will arrive.
        if (_Sensor == null)
            return false;

        if (_Started)
            return true;

        _SensorManager.registerListener(this, _Sensor, SensorManager.SENSOR_DELAY_NORMAL);
        _Started = true;

        return true;
    }

    public void stop() {
        if (_Started) {
            _SensorManager.unregisterListener(this, _Sensor);
            _Started = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];

        float mag = (float) Math.sqrt(x * x + y * y + z * z);

        // Skips readings where gravity lies mostly along z, such as a phone lying flat, because x
        // and y are then too small to give a reliable angle.
        if (Math.abs(z) < mag * 0.8f) {
            double angle = Math.atan2(y, x) / Math.PI; // (-PI, PI] -> (-1.0, 1.0]
            int portraitStep = (int) Math.round((angle + 1.0) * 2.0); // 0, 1, 2, 3, 4
            // Steps 0 and 4 both map to 90. Upright gravity (x=0, y=9.8) gives angle 0.5, step 3
            // and rotation 0, while x=9.8, y=0 gives step 2 and rotation 270.
            int screenOri = (portraitStep + 1) % 4 * 90; // 0, 90, 180, 270
            if (screenOri != _Rotation) {
                _Rotation = screenOri;
                onRotationChange(screenOri);
            }
        }
    }

    /**
     * 屏幕显示旋转角度发生改变
     *
     * @param rotation 显示旋转角度, 相对于手机默认姿势的
     */
    protected abstract void onRotationChange(int rotation);

    private final SensorManager _SensorManager;
    private final Sensor _Sensor;
    private boolean _Started;
    private int _Rotation = 0;
}
