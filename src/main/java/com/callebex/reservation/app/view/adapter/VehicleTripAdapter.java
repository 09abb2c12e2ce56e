/*
 * Shows a list of trips as rows, each with a map of the route, average speed, distance, duration,
 * start and end times, and reverse-geocoded start and end addresses. Binding fills the text
 * fields, stores the TripStats in the row's tag and starts one AddressLookupTask per valid
 * location. Each holder creates its map once. The route is drawn from the trip in the tag, either
 * when the map first finishes loading or on a later rebind once mapLoaded is set. Tapping an
 * address passes its coordinates to the OnAddressClickListener, and rows slide in the first time a
 * higher position is bound.
 */
package com.callebex.reservation.app.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.util.ButtonStyler;
import com.callebex.reservation.app.model.TripStats;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class VehicleTripAdapter extends RecyclerView.Adapter<VehicleTripAdapter.VehicleTripViewHolder> {
    private static final String TAG = "VehicleTripAdapter";

    private final Context context;
    private final OnAddressClickListener addressClickListener;
    /**
     * Highest position that has slid in so far; starting at -1 lets position 0 animate on its
     * first bind. It is never reset, so after setTrips only positions beyond the old maximum
     * animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Held by reference and refilled in place by setTrips, which therefore needs it non-null;
     * getItemCount alone treats null as empty.
     */
    private List<TripStats> trips;
    /**
     * One Geocoder with the default locale, shared by all lookup tasks.
     */
    private final Geocoder geocoder;

    public interface OnAddressClickListener {
        void onAddressClick(final double latitude, final double longitude);
    }

    public VehicleTripAdapter(Context context, List<TripStats> trips, OnAddressClickListener listener) {
        this.context = context;
        this.addressClickListener = listener;
        this.trips = trips;
        this.geocoder = new Geocoder(context, Locale.getDefault());
    }

    private static double toRadians(double number) {
        return number * Math.PI / 180;
    }

    private static double toDegrees(double number) {
        return number * 180 / Math.PI;
    }

    // great-circle distance in metres
    private double distanceBetween(final TripStats.Coordinate c1, final TripStats.Coordinate c2) {
        double theta = c1.getLongitude() - c2.getLongitude();
        // Spherical law of cosines: this is the cosine of the central angle between the two
        // points.
        double dist = Math.sin(toRadians(c1.getLatitude())) * Math.sin(toRadians(c2.getLatitude()))
                + Math.cos(toRadians(c1.getLatitude())) * Math.cos(toRadians(c2.getLatitude())) * Math.cos(toRadians(theta));
        // Rounding can push the cosine just past 1 for identical or very close points, and acos
        // would then return NaN, so it is clamped to [-1, 1] first.
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = toDegrees(dist);
        // Each degree of arc is 60 nautical miles and 1.1515 converts to statute miles; the next
        // line turns miles into kilometres and then metres. One degree apart gives 60 × 1.1515 ×
        // 1.609344 × 1000 ≈ 111,189 m.
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344 * 1000;
        return dist;
    }

    private void showRoute(GoogleMap c, final TripStats.Coordinate start, final TripStats.Coordinate end) {
        final CameraUpdate update;
        // Under 100 m, the start and end markers would overlap, so only the end marker is shown
        // with the camera centred on it at zoom 15. Otherwise both markers get a geodesic line
        // between them, and the camera fits both with 205 px of padding.
        if (distanceBetween(start, end) < 100) {
            final LatLng endPoint = new LatLng(end.getLatitude(), end.getLongitude());
            c.addMarker((new MarkerOptions()).position(endPoint).icon(ButtonStyler.createMarkerIcon(context, R.drawable.circle_vehicle)));
            update = CameraUpdateFactory.newLatLngZoom(endPoint, 15);
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            final LatLng startPoint = new LatLng(start.getLatitude(), start.getLongitude());
            c.addMarker(new MarkerOptions().position(startPoint).icon(ButtonStyler.createMarkerIcon(context, R.drawable.circle_position)));
            final LatLng endPoint = new LatLng(end.getLatitude(), end.getLongitude());
            c.addMarker(new MarkerOptions().position(endPoint).icon(ButtonStyler.createMarkerIcon(context, R.drawable.circle_vehicle)));
            builder.include(new LatLng(start.getLatitude(), start.getLongitude()));
            builder.include(new LatLng(end.getLatitude(), end.getLongitude()));
            c.addPolyline(new PolylineOptions()
                    .add(startPoint, endPoint)
                    .width(5.0F)
                    .geodesic(true)
                    .color(Color.BLACK));
            // The bounds-based update needs a map that has been laid out; showRoute is only
            // reached after the map's load callback has fired.
            update = CameraUpdateFactory.newLatLngBounds(builder.build(), 205);
        }

        // Markers and lines add up on each call, which is why a rebind clears the map before
        // drawing again.
        c.moveCamera(update);
        c.getUiSettings().setMapToolbarEnabled(false);
        // normal map type
        c.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    @Override
    public VehicleTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTripViewHolder(parent, viewType);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(VehicleTripViewHolder holder, int position) {
        bindTripViewHolder(holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(VehicleTripViewHolder holder) {
        cancelAnimation(holder);
    }

    public VehicleTripViewHolder createTripViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_* attributes are not applied, and the RecyclerView
        // supplies default layout params.
        final View view = View.inflate(parent.getContext(), R.layout.item_row_vehicle_trip, null);
        return new VehicleTripViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindTripViewHolder(VehicleTripViewHolder holder, int position) {
        Log.v(TAG, "onBindViewHolder position: " + position);
        // Negative speed or distance values mean unknown and are shown as "N/A".
        final TripStats trip = trips.get(position);
        if (trip.getAverageSpeed() < 0) {
            holder.speed.setText("N/A");
        } else {
            holder.speed.setText(String.format(Locale.getDefault(), "%s km/h", formatNumber(trip.getAverageSpeed())));
        }

        if (trip.getDistance() < 0) {
            holder.distance.setText("N/A");
        } else {
            holder.distance.setText(String.format(Locale.getDefault(), "%s km", formatNumber(trip.getDistance())));
        }

        // Duration needs both ends of the trip.
        if (trip.getStartTime() == null || trip.getEndTime() == null) {
            holder.time.setText("N/A");
        } else {
            holder.time.setText(String.format(Locale.getDefault(), "%s h", trip.formatDuration()));
        }

        if (trip.getStartTime() != null) {
            holder.startTime.setText(String.format("%s, %s", trip.getStartTime().toString("MMM d", Locale.getDefault()),
                    trip.getStartTime().toString("HH:mm")));
        }

        if (trip.getEndTime() != null) {
            holder.endTime.setText(String.format("%s, %s", trip.getEndTime().toString("MMM d", Locale.getDefault()),
                    trip.getEndTime().toString("HH:mm")));
        }

        // The tag must be set before any drawing, because drawRoute, onMapReady and the address
        // click handler all read the trip from it rather than from the position.
        holder.itemView.setTag(trip);
        // A recycled holder whose map has already loaded is cleared of the previous trip's route
        // and redrawn now. A fresh holder draws later from its onMapLoaded callback.
        if (holder.mapLoaded) {
            holder.map.clear();
            holder.drawRoute(holder.map);
        }

        if (trip.getStartLocation() != null && trip.getStartLocation().isValid()) {
            // Blank out the old address at once. The new task makes itself the view's tag, so
            // results from an older task for this recycled view are dropped.
            holder.startAddress.setText("");
            new AddressLookupTask(trip.getStartLocation(), holder.startAddress)
                    .execute();
        } else {
            // Clearing the tag also stops any pending lookup for this view from writing, since its
            // tag check then fails.
            holder.startAddress.setTag(null);
            holder.startAddress.setText(R.string.private_mode);
        }

        if (trip.getEndLocation() != null && trip.getEndLocation().isValid()) {
            holder.endAddress.setText("");
            new AddressLookupTask(trip.getEndLocation(), holder.endAddress)
                    .execute();
        } else {
            holder.endAddress.setTag(null);
            holder.endAddress.setText(R.string.private_mode);
        }

        animateItem(holder.itemView, position);
    }

    public void cancelAnimation(VehicleTripAdapter.VehicleTripViewHolder holder) {
        holder.clearAnimation();
    }

    private void animateItem(View v, int position) {
        // Only positions beyond the highest one animated slide in, so scrolling back up does not
        // replay the effect. The row starts one slide distance down and eases to 0 over 700 ms.
        if (position > lastAnimatedPosition) {
            v.setTranslationY(ButtonStyler.getSlideDistance(context));
            v.animate()
                    .translationY(0.f)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(700)
                    .start();
            lastAnimatedPosition = position;
        }
    }

    /**
     * Replaces the contents of the list the adapter already holds and redraws every row.
     */
    public void setTrips(List<TripStats> trips) {
        this.trips.clear();
        this.trips.addAll(trips);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return trips != null ? trips.size() : 0;
    }

    /**
     * Rounds up to at most one decimal, always with '.' as separator. For example, 12.34 gives
     * "12.4" and 5.0 gives "5", because '#' drops a trailing zero.
     */
    private String formatNumber(float speed) {
        DecimalFormat sdf = new DecimalFormat("#.#");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        sdf.setDecimalFormatSymbols(dfs);
        sdf.setRoundingMode(RoundingMode.CEILING);
        return String.valueOf(sdf.format(speed));
    }

    public class VehicleTripViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        @BindView(R.id.mv_map)
        public com.google.android.gms.maps.MapView mapView;
        @BindView(R.id.tv_tripSpeedValue)
        TextView speed;
        @BindView(R.id.tv_tripTimeValue)
        TextView time;
        @BindView(R.id.tv_tripDistanceValue)
        TextView distance;
        @BindView(R.id.tv_startAddress)
        TextView startAddress;
        @BindView(R.id.tv_endAddress)
        TextView endAddress;
        @BindView(R.id.tv_startDateTime)
        TextView startTime;
        @BindView(R.id.tv_endDateTime)
        TextView endTime;

        public GoogleMap map;
        private boolean mapLoaded;

        /**
         * The MapView needs onCreate before getMapAsync. The map is delivered asynchronously, so
         * onMapReady can run before or after this holder is first bound.
         */
        public VehicleTripViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mapView.onCreate(null);
            mapView.getMapAsync(this);
        }

        /**
         * The route is drawn from the callback object passed to googleMap, not here. It uses the
         * trip stored in the row's tag.
         */
        @Override
        public void onMapReady(final GoogleMap googleMap) {
            Log.i(TAG, "onMapReady: " + startTime.getText().toString());
            this.map = googleMap;

            // Reads the trip that bindTripViewHolder stored in the row's tag.
            final TripStats trip = (TripStats) itemView.getTag();

            MapsInitializer.initialize(mapView.getContext());
            if (trip != null) {
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        // Set before drawing so that any later rebind redraws directly instead of
                        // waiting for another load.
                        mapLoaded = true;
                        // drawRoute reads the tag again, so it draws whichever trip is bound when
                        // loading finishes, not necessarily the one seen in onMapReady.
                        drawRoute(googleMap);
                    }
                });
            } else {
                Log.e(TAG, "Trip data is null!");
            }
        }

        public void clearAnimation() {
            this.itemView.clearAnimation();
        }

        private void drawRoute(GoogleMap googleMap) {
            final TripStats current = (TripStats) itemView.getTag();
            if (current != null && current.getStartLocation() != null && current.getEndLocation() != null) {
                showRoute(googleMap, current.getStartLocation(), current.getEndLocation());
            }
        }

        @OnClick({R.id.tv_startAddress, R.id.tv_endAddress})
        public void userClickOnAddress(View view) {
            final TripStats trip = (TripStats) itemView.getTag();
            double latitude = 0.0, longitude = 0.0;
            if (trip != null) {
                switch (view.getId()) {
                    case R.id.tv_startAddress:
                        if (trip.getStartLocation() != null && trip.getStartLocation().isValid()) {
                            latitude = trip.getStartLocation().getLatitude();
                            longitude = trip.getStartLocation().getLongitude();
                        } else {
                            // A missing or invalid location, shown as private mode, sends no
                            // callback.
                            return;
                        }
                        break;
                    case R.id.tv_endAddress:
                        if (trip.getEndLocation() != null && trip.getEndLocation().isValid()) {
                            latitude = trip.getEndLocation().getLatitude();
                            longitude = trip.getEndLocation().getLongitude();
                        } else {
                            return;
                        }
                        break;
                }

                addressClickListener.onAddressClick(latitude, longitude);
            }
        }
    }

    /**
     * Reverse-geocodes one coordinate on a background thread and writes the result to the view on
     * the main thread. The write only happens while the view's tag still points to this task.
     */
    private class AddressLookupTask extends AsyncTask<Void, Void, List<Address>> {
        private final TripStats.Coordinate location;
        private final TextView addressView;

        /**
         * Counts only failed lookups that threw IOException.
         */
        private int attempts = 0;

        public AddressLookupTask(TripStats.Coordinate location, TextView addressView) {
            this.location = location;
            this.addressView = addressView;
            addressView.setTag(this);
        }

        @Override
        protected List<Address> doInBackground(Void... params) {
            List<Address> addresses = null;
            // Retries only after an IOException and gives up after the second one. Any returned
            // result, even null or an empty list, ends the loop.
            do {
                try {
                    // Asks for at most one address.
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    break;
                } catch (IOException e) {
                    Log.e(TAG, "doInBackground: " + e.getLocalizedMessage());
                    attempts++;
                }
            } while (attempts < 2 && addresses == null);

            return addresses;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            super.onPostExecute(addresses);
            // A tag that no longer points to this task means the view was rebound or cleared, so
            // the stale result is dropped.
            if (addresses != null && !addresses.isEmpty() && addressView.getTag() == this) {
                final String address = addresses.get(0).getAddressLine(0);
                final String city = addresses.get(0).getLocality();
                final String zip = addresses.get(0).getPostalCode();
                // Produces "address line, postcode locality"; a missing postcode or locality
                // becomes an empty string.
                addressView.setText(String.format("%s, %s %s", address, zip != null ? zip : "", city != null ? city : ""));
            }
        }
    }
}
