/*
 * Records one trip's start and end odometer, fuel, position and time, and derives its duration,
 * distance and average speed from them. An odometer reading of -1 marks a missing value for
 * getDistance. Coordinate holds a position as an immutable latitude and longitude pair.
 */
package com.callebex.reservation.app.model;

import java.util.Locale;

import org.joda.time.DateTime;

public class TripStats {

    private float startOdometer;
    private float endOdometer;
    private float startFuel;
    private float endFuel;

    private Coordinate startLocation;
    private Coordinate endLocation;

    private DateTime startTime;
    private DateTime endTime;

    public void setStartOdometer(float startOdometer) {

        this.startOdometer = startOdometer;
    }

    public void setEndOdometer(float endOdometer) {
        this.endOdometer = endOdometer;
    }

    public void setStartFuel(float startFuel) {
        this.startFuel = startFuel;
    }

    public void setEndFuel(float endFuel) {
        this.endFuel = endFuel;
    }

    public void setStartTime(DateTime startTime) {

        this.startTime = startTime;
    }

    public void setEndTime(DateTime endTime) {
        this.endTime = endTime;
    }

    public Coordinate getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(Coordinate startLocation) {
        this.startLocation = startLocation;
    }

    public Coordinate getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(Coordinate endLocation) {
        this.endLocation = endLocation;
    }

    public String formatDuration() {

        // Counts elapsed whole seconds, truncated, and needs both times set. For example,
        // 5,430,000 ms gives 5430 s, which is 1 h and 1830 s left, or 30 min, printed "01:30".
        long duration = (endTime.getMillis() - startTime.getMillis()) / 1000;
        long h = duration / 3600;
        long m = (duration % 3600) / 60;

        return String.format(Locale.getDefault(), "%02d:%02d", h, m);
    }

    public float getDistance() {

        // If either odometer is -1 the result is -1 rather than a difference; for example, 1200.5
        // and 1250.5 give 50.0.
        return endOdometer != -1 && startOdometer != -1 ? endOdometer - startOdometer : -1;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public DateTime getEndTime() {
        return endTime;
    }

    public float getAverageSpeed() {

        // Divides the odometer difference by the elapsed hours. For example, 60 units over
        // 5,400,000 ms is 1.5 h, giving 40. Returns -1 when either time is null.
        return endTime != null && startTime != null ? (float) ((endOdometer - startOdometer) / (((endTime.getMillis() - startTime.getMillis()) / 1000.0) / 60.0 / 60.0)) : -1;
    }

    public static class Coordinate {

        private final double latitude;
        private final double longitude;

        public Coordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        /**
         * Only the exact point 0,0 counts as invalid; a pair with a single zero coordinate is
         * valid.
         */
        public boolean isValid() {
            return latitude != 0 || longitude != 0;
        }

        @Override
        public String toString() {
            return "(" + latitude + "," + longitude + ")";
        }
    }
}
