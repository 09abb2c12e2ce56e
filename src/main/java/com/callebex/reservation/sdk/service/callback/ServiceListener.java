package com.callebex.reservation.sdk.service.callback;

import com.callebex.reservation.sdk.service.KiwyService;

/**
 * Called once {@link com.callebex.reservation.sdk.service.KiwyService} is bound.
 */
public interface ServiceListener
{
  void onService( KiwyService service );
}
