/*
 * Inflates the vehicle details layout into this frame and keeps references to its image view and
 * four text views. The getters hand those children to callers, who fill them in. Every constructor
 * ends in the same initViews call, so the references are ready as soon as the view exists.
 */
package com.callebex.reservation.app.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callebex.mobile.ada.app.R;

public class VehicleDetailsView extends FrameLayout
{
  /**
   * Set once by initViews and never replaced. Each field is null if the layout has no view with
   * the matching id.
   */
  private AppCompatImageView brandImageView;
  private DrawableTextView seatTextView, energyTypeTextView;
  private TextView modelTextView, plateTextView;

  /**
   * Each constructor calls the matching FrameLayout constructor before initViews, so the layout is
   * inflated however the view is created.
   */
  public VehicleDetailsView( final Context context )
  {
    super( context );
    initViews();
  }

  public VehicleDetailsView( final Context context, final AttributeSet attrs )
  {
    super( context, attrs );
    initViews();
  }

  public VehicleDetailsView( final Context context, final AttributeSet attrs, final int defStyle )
  {
    super( context, attrs, defStyle );
    initViews();
  }

  /**
   * This constructor relies on a FrameLayout constructor that exists only from API 21 on.
   */
  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  public VehicleDetailsView( final Context context, final AttributeSet attrs, final int defStyle, final int defStyleExtra )
  {
    super( context, attrs, defStyle, defStyleExtra );
    initViews();
  }

  private void initViews()
  {
    // Using this as the root makes the inflated views children of this frame, so the lookups below
    // find them.
    inflate( getContext(), R.layout.view_vehicle_details, this );
    this.brandImageView = (AppCompatImageView) findViewById( R.id.iv_vehicleMaker );
    this.modelTextView = (TextView) findViewById( R.id.tv_vehicleModel );
    this.plateTextView = (TextView) findViewById( R.id.tv_vehiclePlate );
    // Only these two are cast to DrawableTextView. A view of another type under these ids makes
    // the cast throw.
    this.seatTextView = (DrawableTextView) findViewById( R.id.tv_seat );
    this.energyTypeTextView = (DrawableTextView) findViewById( R.id.tv_energyType );
  }

  public AppCompatImageView getBrandImageView()
  {
    return brandImageView;
  }

  public TextView getModelTextView()
  {
    return modelTextView;
  }

  public TextView getPlateTextView()
  {
    return plateTextView;
  }

  public DrawableTextView getSeatTextView()
  {
    return seatTextView;
  }

  public DrawableTextView getEnergyTypeTextView()
  {
    return energyTypeTextView;
  }
}
