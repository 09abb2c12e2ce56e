package com.callebex.reservation.app.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapView;
import com.callebex.mobile.ada.app.R;

/**
 * Hosts the map from view_station_details. The owning screen must call onCreate, onResume, onPause
 * and onDestroy from its own lifecycle, because the map view gets these calls only when forwarded.
 */
public class StationDetailsView extends FrameLayout
{

  private MapView mapView;

  public StationDetailsView( final Context context )
  {
    super( context );
    initView();
  }

  public StationDetailsView( final Context context, final AttributeSet attrs )
  {
    super( context, attrs );
    initView();
  }

  public StationDetailsView( final Context context, final AttributeSet attrs, final int defStyle )
  {
    super( context, attrs, defStyle );
    initView();
  }

  /**
   * The four-argument FrameLayout constructor exists only from API 21, so this constructor must
   * not be called on older devices.
   */
  @TargetApi( Build.VERSION_CODES.LOLLIPOP )
  public StationDetailsView( final Context context, final AttributeSet attrs, final int defStyle, final int defStyleExtra )
  {
    super( context, attrs, defStyle, defStyleExtra );
    initView();
  }


  /**
   * Passes the saved state on to the map view.
   */
  public void onCreate( final Bundle savedInstanceState )
  {
    this.mapView.onCreate( savedInstanceState );
  }

  /**
   * Forwards this lifecycle event to the map view.
   */
  public void onResume()
  {
    this.mapView.onResume();
  }

  /**
   * Forwards this lifecycle event to the map view.
   */
  public void onPause()
  {
    this.mapView.onPause();
  }

  /**
   * Forwards this lifecycle event to the map view.
   */
  public void onDestroy()
  {
    this.mapView.onDestroy();
  }

  /**
   * Runs from every constructor, so mapView is set before any lifecycle method can be called.
   * findViewById returns null if the layout has no mv_map.
   */
  private void initView()
  {
    inflate( getContext(), R.layout.view_station_details, this );
    this.mapView = (MapView) findViewById( R.id.mv_map );
  }

  public MapView getMapView()
  {
    return mapView;
  }
}
