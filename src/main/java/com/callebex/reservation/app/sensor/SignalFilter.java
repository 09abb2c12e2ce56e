package com.callebex.reservation.app.sensor;

/**
 * One-dimensional Kalman filter over RSSI readings: each reading moves the estimate by a gain that
 * shrinks as the estimate settles, so single outliers barely shift it.
 */
public class SignalFilter {

    /**
     * How much the true signal is expected to drift between two readings.
     */
    private static final double PROCESS_NOISE = 0.008;
    /**
     * How noisy a single RSSI reading is.
     */
    private static final double MEASUREMENT_NOISE = 4.0;

    private double estimate;
    private double covariance;
    private boolean initialized = false;

    /**
     * The first reading is taken as it is; later ones are blended into the estimate.
     *
     * @return the smoothed RSSI
     */
    public double filter(int rssi) {
        if (!initialized) {
            estimate = rssi;
            covariance = MEASUREMENT_NOISE;
            initialized = true;
        } else {
            double predictedCovariance = covariance + PROCESS_NOISE;
            double gain = predictedCovariance / (predictedCovariance + MEASUREMENT_NOISE);
            estimate = estimate + gain * (rssi - estimate);
            covariance = (1 - gain) * predictedCovariance;
        }
        return estimate;
    }
}
