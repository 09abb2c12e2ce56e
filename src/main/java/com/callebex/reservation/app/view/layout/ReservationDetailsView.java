package com.callebex.reservation.app.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.callebex.mobile.ada.app.R;

/**
 * View to display Reservation details. Layout is based on:
 * - Pickup date and time
 * - Pickup station
 * - Putback date and time
 * - Putback station
 */
public class ReservationDetailsView extends FrameLayout {

    private DrawableTextView pickupDateView;
    private DrawableTextView pickupTimeView;
    private DrawableTextView pickupStationView;

    private DrawableTextView putbackDateView;
    private DrawableTextView putbackTimeView;
    private DrawableTextView putbackStationView;

    public ReservationDetailsView(Context context) {
        super(context);

        initViews();
    }

    public ReservationDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ReservationDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReservationDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    /**
     * Every constructor calls this, so the layout is inflated and the getters work however the
     * view is created.
     */
    private void initViews(){
        // Inflating with this as root adds the layout as a child of this FrameLayout.
        inflate(getContext(), R.layout.view_reservation_details, this);

        // findViewById gives null for a missing id, and the cast throws if the view isn't a
        // DrawableTextView. The layout must use DrawableTextView for all six ids.
        pickupDateView = (DrawableTextView)findViewById(R.id.tv_dateTimePickup);
        pickupTimeView = (DrawableTextView)findViewById(R.id.tv_timePickup);
        pickupStationView = (DrawableTextView)findViewById(R.id.tv_stationPickup);

        putbackDateView = (DrawableTextView)findViewById(R.id.tv_dateTimePutback);
        putbackTimeView = (DrawableTextView)findViewById(R.id.tv_timePutback);
        putbackStationView = (DrawableTextView)findViewById(R.id.tv_stationPutback);
    }

    /**
     * Get Pickup date TextView
     * @return TextView with pickup date
     */
    public DrawableTextView getPickupDateTextView(){
        // Each getter returns the same instance found at construction, on every call.
        return pickupDateView;
    }

    /**
     * Get Pick up station TextView
     * @return TextView with pick up station place
     */
    public DrawableTextView getPickupStationTextView(){
        return pickupStationView;
    }

    /**
     * Get Pick up time TextView
     * @return TextView with pick up hour
     */
    public DrawableTextView getPickupTimeTextView(){
        return pickupTimeView;
    }

    /**
     * Get Put back date TextView
     * @return TextView with put back date
     */
    public DrawableTextView getPutbackDateTextView(){
        return putbackDateView;
    }

    /**
     * Get Put back station TextView
     * @return TextView with put back station place
     */
    public DrawableTextView getPutbackStationTextView(){
        return putbackStationView;
    }

    /**
     * Get Put back time TextView
     * @return TextView with put back hour
     */
    public DrawableTextView getPutbackTimeTextView(){
        return putbackTimeView;
    }
}
