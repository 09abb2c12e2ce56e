/*
 * Lists damage reports, each as a note line and a picture that is fetched asynchronously through
 * ReservationRequests. onBindViewHolder sets the note and records in boundReportId which report
 * the holder now shows. It then either shows a cached bitmap or requests one with a
 * BitmapLoadCallback tied to that holder and report id. When a bitmap arrives it is cached by
 * report id, and it is shown only if the holder still shows the same report, so a recycled holder
 * is not overwritten by a late reply. onViewRecycled returns the holder to the loading state
 * before its next bind.
 */
package com.callebex.reservation.app.view.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.callebex.mobile.ada.app.R;
import com.callebex.reservation.sdk.service.ReservationRequests;
import com.callebex.reservation.sdk.service.callbacks.BitmapCallback;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.CapturedImage;
import com.callebex.reservation.sdk.service.pojo.KiwyReport;
import com.callebex.sdk.service.constant.HttpStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DamageAdapter extends RecyclerView.Adapter<DamageAdapter.ViewHolder> {
    private final ReservationRequests imageLoader;
    private List<KiwyReport> reports = new ArrayList<>();
    /**
     * Bitmaps keyed by report id, filled by every successful load, so later binds of the same
     * report skip the request.
     */
    private HashMap<Long, Bitmap> bitmapCache = new HashMap<>();

    public DamageAdapter(final ReservationRequests imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_damage, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final KiwyReport report = reports.get(position);
        // A null report, a null note and an empty note all show the no_remarks text.
        if (report == null || report.getNote() == null || report.getNote().isEmpty()) {
            holder.noteTextView.setText(R.string.no_remarks);
        } else {
            holder.noteTextView.setText(report.getNote());
        }
        // Set before any load starts so the callback can compare against it; a null report leaves
        // null, which no callback matches.
        holder.boundReportId = report == null ? null : report.getId();
        if (report != null) {
            // On a cache hit the bitmap is shown at once; on a miss the holder stays in its
            // loading state until the callback runs.
            if (bitmapCache.containsKey(report.getId()))
                showBitmap(holder, bitmapCache.get(report.getId()));
            else
                imageLoader.requestBitmap(createImageRequest(report.getId()),
                        new BitmapLoadCallback(holder, report.getId()));
        }
    }

    @Override
    public void onViewRecycled(final ViewHolder holder) {
        super.onViewRecycled(holder);
        // Hides the old picture and shows the spinner, so a reused row does not show the previous
        // report's image while its own is loading.
        holder.damageImageView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    private CapturedImage createImageRequest(final Long reportId) {
        return new CapturedImage.SizeBuilder(reportId).build();
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * Copies the given entries into the adapter's own list and redraws every row; the caller's
     * list object is not kept.
     */
    public void setReports(final List<KiwyReport> reports) {
        this.reports.clear();
        this.reports.addAll(reports);

        notifyDataSetChanged();
    }

    private void showBitmap(final ViewHolder holder, final Bitmap bitmap) {
        holder.damageImageView.setImageBitmap(bitmap);
        holder.damageImageView.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_damagePicture)
        ImageView damageImageView;
        @BindView(R.id.tv_note)
        TextView noteTextView;
        @BindView(R.id.pb_imageLoading)
        ProgressBar progressBar;
        Long boundReportId;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class BitmapLoadCallback implements BitmapCallback {
        private final ViewHolder holder;
        private final Long reportId;

        public BitmapLoadCallback(final ViewHolder holder, final Long reportId) {
            this.holder = holder;
            this.reportId = reportId;
        }

        @Override
        public void onBitmap(final Bitmap bitmap) {
            // The bitmap is cached even when the holder has moved on, so the report's next bind
            // finds it without a new request.
            if (isStillBound())
                showBitmap(holder, bitmap);
            bitmapCache.put(reportId, bitmap);
        }

        @Override
        public void onResult(final HttpStatus status, final ErrorCode error) {
            // Hides the spinner only if the holder still shows this report; the status and error
            // values are not inspected.
            if (isStillBound())
                holder.progressBar.setVisibility(View.GONE);
        }

        /**
         * Example: a holder bound to report 7 is recycled and rebound to report 9; a late reply
         * for 7 sees boundReportId 9, gets false here, and only fills the cache.
         */
        private boolean isStillBound() {
            return holder.boundReportId != null && holder.boundReportId.equals(reportId);
        }
    }
}
