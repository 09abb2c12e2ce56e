/*
 * Shows the user's reservations as rows with vehicle images, plate and model, pickup start and
 * end, and a cancel button, and shows one placeholder row when the list is empty. getItemCount and
 * getItemViewType together switch between the two modes. An empty list gives one item of view type
 * 10, which onCreateViewHolder turns into an EmptyViewHolder and onBindViewHolder leaves
 * untouched. setReservations replaces the contents and refreshes the whole list. A cancel tap goes
 * through CancelClickListener to dispatchCancel, which reads the reservation at the position
 * captured when the row was bound.
 */
package com.callebex.reservation.app.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReservationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<KiwyReservation> reservations = new ArrayList<>();
    private ReservationActionListener listener;

    public ReservationAdapter(final ReservationActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        // Every other type, which RecyclerView's default getItemViewType gives as 0, gets a normal
        // reservation row.
        if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_reservation_empty, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_reservation, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The placeholder holder has nothing to fill, so only real rows are bound.
        if (holder instanceof ViewHolder) {
            ViewHolder h = (ViewHolder) holder;
            KiwyReservation reservation = reservations.get(position);
            // The maker image is loaded from the vehicle's getName() value and the picture from
            // its getColor() value, with no progress handling.
            Picasso.with(h.vehicleMakerImageView.getContext())
                    .load(reservation.getVehicle().getName())
                    .into(h.vehicleMakerImageView);
            Picasso.with(h.vehiclePictureImageView.getContext())
                    .load(reservation.getVehicle().getColor())
                    .into(h.vehiclePictureImageView);
            h.vehiclePlateTextView.setText(reservation.getVehicle().getLicensePlate());
            h.vehicleModelTextView.setText(reservation.getVehicle().getModel());
            // Times use the 24-hour HH:mm pattern and dates use dd/MM/yyyy, both taken from the
            // pickup's start and end.
            h.startTimeTextView.setText(reservation.getPickup().getStart().toString("HH:mm"));
            h.endTimeTextView.setText(reservation.getPickup().getEnd().toString("HH:mm"));
            h.startDateTextView.setText(reservation.getPickup().getStart().toString("dd/MM/yyyy"));
            h.endDateTextView.setText(reservation.getPickup().getEnd().toString("dd/MM/yyyy"));
            h.cancelReservationButton.setOnClickListener(new CancelClickListener(position));
        }
    }

    // View type 10 marks the placeholder shown when there are no reservations
    @Override
    public int getItemViewType(final int position) {
        return reservations.size() == 0 ? 10 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Example: no reservations gives a count of 1, the placeholder, and three give 3; the
        // placeholder never appears beside real rows.
        return reservations.size() > 0 ? reservations.size() : 1;
    }

    /**
     * Empties the adapter's own list and copies in the new entries, so on refresh the count and
     * view types switch between placeholder and rows.
     */
    public void setReservations(final List<KiwyReservation> reservations) {
        this.reservations.clear();
        this.reservations.addAll(reservations);

        notifyDataSetChanged();
    }

    /**
     * With no listener the tap is ignored; the lookup uses the position stored at bind time.
     */
    private void dispatchCancel(final int position) {
        if (listener != null) {
            listener.onCancelRequested(reservations.get(position));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_vehiclePlate)
        TextView vehiclePlateTextView;
        @BindView(R.id.iv_vehicleMaker)
        ImageView vehicleMakerImageView;
        @BindView(R.id.tv_vehicleModel)
        TextView vehicleModelTextView;
        @BindView(R.id.tv_startDate)
        TextView startDateTextView;
        @BindView(R.id.tv_startTime)
        TextView startTimeTextView;
        @BindView(R.id.tv_endDate)
        TextView endDateTextView;
        @BindView(R.id.tv_endTime)
        TextView endTimeTextView;
        @BindView(R.id.bt_cancelReservation)
        Button cancelReservationButton;
        @BindView(R.id.iv_vehiclePicture)
        ImageView vehiclePictureImageView;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the placeholder row, which has no bound fields.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(final View itemView) {
            super(itemView);
        }
    }

    private final class CancelClickListener implements View.OnClickListener {
        private final int position;

        private CancelClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            dispatchCancel(position);
        }
    }

    /**
     * Implemented by the host to act on a cancel tap for the given reservation.
     */
    public interface ReservationActionListener {
        void onCancelRequested(KiwyReservation reservation);
    }
}
