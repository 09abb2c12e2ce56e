package com.callebex.reservation.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.callebex.reservation.sdk.service.KiwyService;

import org.robolectric.Robolectric;

/**
 * The host's part of binding under Robolectric, which hands out a null binder unless one is
 * registered: KiwyService's own LocalBinder is registered before KiwyApplication binds it.
 */
public class TestKiwyApplication extends KiwyApplication
{
  @Override
  public void onCreate()
  {
    KiwyService created = Robolectric.buildService( KiwyService.class ).create().get();
    shadowOf( this ).setComponentNameAndServiceForBindServiceForIntent( new Intent( this, KiwyService.class ),
        new ComponentName( this, KiwyService.class ), created.onBind( null ) );
    super.onCreate();
  }

  @Override
  public void onServiceReady2( KiwyService service )
  {
  }
}
