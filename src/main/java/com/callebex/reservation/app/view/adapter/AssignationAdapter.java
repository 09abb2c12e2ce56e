/*
 * Shows vehicle assignations as rows with two images, plate and model text, and two buttons, and
 * forwards button taps to an AssignationActionListener. onCreateViewHolder inflates a row whose
 * views ViewHolder binds through ButterKnife. onBindViewHolder fills the row from the assignation
 * at that position, starts Picasso loads for both images, attaches click listeners that remember
 * the position, and runs the entrance slide. The click listeners call back into the adapter, which
 * looks the assignation up in the same list when the tap happens. lastAnimatedPosition is shared
 * across binds, so each position slides in only on its first display.
 */
package com.callebex.reservation.app.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.app.util.ButtonStyler;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AssignationAdapter extends RecyclerView.Adapter<AssignationAdapter.ViewHolder> {

    /**
     * Highest position that has already run the entrance animation; it starts at -1 so that
     * position 0 animates on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private List<KiwyAssignation> assignations = new ArrayList<>();
    private final AssignationActionListener listener;

    /**
     * Keeps the caller's list object itself rather than a copy, so entries the caller changes in
     * it are what later binds and counts read; listener may be null, which the dispatch methods
     * check.
     */
    public AssignationAdapter(final ArrayList<KiwyAssignation> assignations, final AssignationActionListener listener) {
        this.assignations = assignations;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_user_vehicles, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final KiwyAssignation assignation = assignations.get(position);

        // The progress bar is hidden in both callbacks, so a failed picture load still ends the
        // spinner; the maker image load has no callback and leaves the spinner alone.
        Picasso.with(holder.ivVehiclePicture.getContext())
                .load(assignation.getVehicle().getColor())
                .into(holder.ivVehiclePicture, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
        Picasso.with(holder.ivVehicleMaker.getContext())
                .load(assignation.getVehicle().getName())
                .into(holder.ivVehicleMaker);
        holder.tvVehiclePlate.setText(assignation.getVehicle().getLicensePlate());
        holder.tvVehicleModel.setText(assignation.getVehicle().getModel());
        // New listeners replace the ones left from the holder's previous row on every bind, and
        // each captures the position as it was at bind time.
        holder.btPlanningVehicle.setOnClickListener(new PlanningClickListener(position));
        holder.btBookVehicle.setOnClickListener(new BookClickListener(holder.ivVehiclePicture, position));
        startEntranceAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return assignations.size();
    }

    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        holder.clearItemAnimation();
    }

    // Slides each newly shown row in from below, once per position
    private void startEntranceAnimation(final View itemView, final int position) {
        // Only positions greater than any animated before slide in: scrolling through 0, 1, 2, 3
        // animates each, but returning to 2 does not, since 2 is not greater than 3.
        if (position > lastAnimatedPosition) {
            // The row starts offset downward by the distance ButtonStyler gives for this context,
            // then animates back to 0 over 700 ms with a strong deceleration.
            itemView.setTranslationY(ButtonStyler.getSlideDistance(itemView.getContext()));
            itemView.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(700).start();
            lastAnimatedPosition = position;
        }
    }

    /**
     * Passes the view stored in BookClickListener, which is the vehicle picture, not the tapped
     * button, together with the assignation at the stored position; with no listener the tap is
     * dropped.
     */
    private void dispatchBookClick(final View view, final int position) {
        if (listener != null) {
            listener.onBookRequested(view, assignations.get(position));
        }
    }

    private void dispatchPlanningClick(final int position) {
        if (listener != null) {
            listener.onPlanRequested(assignations.get(position));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_vehiclePicture)
        ImageView ivVehiclePicture;
        @BindView(R.id.tv_vehiclePlate)
        TextView tvVehiclePlate;
        @BindView(R.id.iv_vehicleMaker)
        ImageView ivVehicleMaker;
        @BindView(R.id.tv_vehicleModel)
        TextView tvVehicleModel;
        @BindView(R.id.bt_bookVehicle)
        Button btBookVehicle;
        @BindView(R.id.bt_planningVehicle)
        Button btPlanningVehicle;
        @BindView(R.id.pb_imageLoading)
        ProgressBar progressBar;

        public ViewHolder(final View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * Called from onViewDetachedFromWindow so that a detached row drops any Animation set on
         * its item view.
         */
        public void clearItemAnimation() {
            itemView.clearAnimation();
        }

    }

    private final class BookClickListener implements View.OnClickListener {
        private final int position;
        /**
         * Fixed when the row is bound; this view is passed on whatever view actually receives the
         * click.
         */
        private final View view;

        private BookClickListener(View view, final int position) {
            this.position = position;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            dispatchBookClick(view, position);
        }
    }

    private class PlanningClickListener implements View.OnClickListener {
        private final int position;

        public PlanningClickListener(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            dispatchPlanningClick(position);
        }
    }

    /**
     * Contract for the two row buttons; the host implements it to act on booking or planning
     * requests for an assignation.
     */
    public interface AssignationActionListener {
        void onBookRequested(View itemView, KiwyAssignation assignation);
        void onPlanRequested(KiwyAssignation assignation);
    }
}
