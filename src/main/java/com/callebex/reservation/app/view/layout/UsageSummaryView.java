/*
 * Inflates the usage summary layout into this frame and looks up six DrawableTextViews and one
 * container view from it once. Callers then use the getters to reach those children and fill them
 * in. Every constructor runs the same lookup, so the children exist whether the view is built in
 * code or inflated from XML.
 */
package com.callebex.reservation.app.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.callebex.mobile.ada.app.R;

public class UsageSummaryView extends FrameLayout
{
  /**
   * These fields are set only by initViews. Each one is null if the inflated layout has no view
   * with the matching id.
   */
  private DrawableTextView distanceTraveledTextView, durationTextView, energyCurrentTextView, doorsStateTextView, engineStateTextView, tripsTextView;
  private View vehicleDataView;

  /**
   * Each constructor first calls the matching FrameLayout constructor and then inflates, so the
   * getters work right after construction.
   */
  public UsageSummaryView( final Context context )
  {
    super( context );
    initViews();
  }

  public UsageSummaryView( final Context context, final AttributeSet attrs )
  {
    super( context, attrs );
    initViews();
  }

  public UsageSummaryView( final Context context, final AttributeSet attrs, final int defStyle )
  {
    super( context, attrs, defStyle );
    initViews();
  }

  /**
   * The four-argument FrameLayout constructor exists only from API 21 on, as the annotation marks.
   */
  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  public UsageSummaryView( final Context context, final AttributeSet attrs, final int defStyle, final int defStyleExtra )
  {
    super( context, attrs, defStyle, defStyleExtra );
    initViews();
  }

  private void initViews()
  {
    // Passing this as the root attaches the inflated views as children of this frame, so the
    // findViewById calls below search that tree.
    inflate( getContext(), R.layout.view_usage_summary, this );
    // Each cast throws ClassCastException if the id belongs to a view of another type.
    this.distanceTraveledTextView = (DrawableTextView) findViewById( R.id.tv_distanceTraveled );
    this.energyCurrentTextView = (DrawableTextView) findViewById( R.id.tv_energyCurrent );
    this.tripsTextView = (DrawableTextView) findViewById( R.id.tv_trips );
    this.durationTextView = (DrawableTextView) findViewById( R.id.tv_duration );
    this.doorsStateTextView = (DrawableTextView) findViewById( R.id.tv_doorsState );
    this.engineStateTextView = (DrawableTextView) findViewById( R.id.tv_engineState );
    // This view is kept as a plain View with no cast, so any view type under this id is accepted.
    this.vehicleDataView = findViewById( R.id.ll_vehicleData );
  }

  public DrawableTextView getDistanceTraveledTextView()
  {
    return distanceTraveledTextView;
  }

  public DrawableTextView getEnergyCurrentTextView()
  {
    return energyCurrentTextView;
  }

  public DrawableTextView getDurationTextView()
  {
    return durationTextView;
  }

  public DrawableTextView getTripsTextView()
  {
    return tripsTextView;
  }

  public DrawableTextView getDoorsStateTextView()
  {
    return doorsStateTextView;
  }

  public DrawableTextView getEngineStateTextView()
  {
    return engineStateTextView;
  }

  public View getVehicleDataView()
  {
    return vehicleDataView;
  }
}
