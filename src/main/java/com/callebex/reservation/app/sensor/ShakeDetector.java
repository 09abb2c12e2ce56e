package com.callebex.reservation.app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects shakes from the accelerometer. A sample whose acceleration exceeds the threshold (in g)
 * counts as one movement; the configured number of movements, each less than a second after the
 * previous one, makes a shake. Movements closer than 100 ms count once.
 */
public class ShakeDetector implements SensorEventListener {

    private static final long MIN_MOVEMENT_INTERVAL_NS = 100000000L;
    private static final long MAX_MOVEMENT_GAP_NS = 1000000000L;

    private static ShakeDetector instance;

    private final SensorManager sensorManager;
    private final ShakeListener listener;
    private float threshold = 2.5f;
    private int requiredMovements = 3;
    private int movements = 0;
    private long lastMovement = 0;
    private boolean running = false;

    public interface ShakeListener {
        void onShake();
    }

    private ShakeDetector(Context context, ShakeListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public static void init(Context context, ShakeListener listener) {
        stop();
        instance = new ShakeDetector(context.getApplicationContext(), listener);
    }

    /**
     * Starts listening; does nothing before init or on a device without accelerometer.
     */
    public static void start() {
        if (instance == null || instance.running) {
            return;
        }
        Sensor accelerometer = instance.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            instance.running = instance.sensorManager.registerListener(instance, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * @param threshold acceleration, in g, above which a sample is a movement
     * @param movements movements that make one shake
     */
    public static void configure(float threshold, int movements) {
        if (instance != null) {
            instance.threshold = threshold;
            instance.requiredMovements = movements;
        }
    }

    public static void stop() {
        if (instance != null && instance.running) {
            instance.sensorManager.unregisterListener(instance);
            instance.running = false;
            instance.movements = 0;
        }
    }

    public static void release() {
        stop();
        instance = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce <= threshold) {
            return;
        }
        long now = event.timestamp;
        if (movements > 0 && now - lastMovement < MIN_MOVEMENT_INTERVAL_NS) {
            return;
        }
        if (movements > 0 && now - lastMovement > MAX_MOVEMENT_GAP_NS) {
            movements = 0;
        }
        movements++;
        lastMovement = now;
        if (movements >= requiredMovements) {
            movements = 0;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
