/*
 * Application base that binds to KiwyService as soon as the application is created and keeps a
 * queue of one-shot listeners waiting for it. When the binding connects, the stored service goes
 * first to the subclass's onServiceReady2 and then to every queued listener, after which the queue
 * is empty. Listeners added once the service is connected are served at once. A disconnect clears
 * the connected flag and starts a new bind. The accessors return the bound service, or null before
 * the first connection.
 */
package com.callebex.reservation.sdk;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.callebex.reservation.sdk.service.KiwyService;
import com.callebex.reservation.sdk.service.ReservationRequests;
import com.callebex.reservation.sdk.service.ReservationSource;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.sdk.NotificationProvider;
import com.callebex.sdk.SdkApplication;
import com.callebex.sdk.service.CalleBexListener;
import com.callebex.sdk.util.log.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Extend this class to consume {@link com.callebex.reservation.sdk.service.KiwyService}.
 *
 */
public abstract class KiwyApplication extends SdkApplication implements NotificationProvider
{

  private static final String TAG = "KiwyApplication";

  /**
   * Stays null until the first connection. It is not cleared on disconnect.
   */
  protected KiwyService service;

  private boolean serviceConnected = false;

  /**
   * The listener whose callback is running, if any.
   */
  private ServiceListener notifiedListener = null;

  /**
   * Listeners are removed once they have been called, so each registration gets at most one
   * callback.
   */
  private ArrayList<ServiceListener> listeners = new ArrayList<ServiceListener>();

  /**
   * Callback called when {@link com.callebex.reservation.sdk.service.KiwyService} is ready.
   */
  public abstract void onServiceReady2( final KiwyService service );

  /**
   * @see #addAppListener(com.callebex.reservation.sdk.service.callback.ServiceListener)
   */
  public void addListener( ServiceListener listener )
  {
    if( listener != null )
    {
      this.listeners.add( listener );

      // When already bound, the new listener is served at once, together with any other listeners
      // still pending. One that registers again from its own callback waits for a later call.
      if( this.serviceConnected && listener != this.notifiedListener )
      {
        notifyListeners();
      }
    }
  }

  /**
   * Copies the queue and then clears it, so listeners added during a callback go into a fresh
   * queue instead of the batch being walked. notifiedListener is saved and restored, so a nested
   * call started from a callback hands the outer batch back its own marker. If a callback throws,
   * the listeners after it in this batch are not called and are not queued again.
   */
  private void notifyListeners()
  {
    // With A and B queued and A adding C from its callback, A and B run in this pass. C is served
    // by a nested pass that also runs now, because C differs from A.
    ArrayList<ServiceListener> pending = new ArrayList<ServiceListener>( this.listeners );
    this.listeners.clear();
    ServiceListener outerListener = this.notifiedListener;
    try
    {
      for( Iterator<ServiceListener> iterator = pending.iterator(); iterator
          .hasNext(); )
      {
        ServiceListener listener = iterator.next();

        iterator.remove();

        this.notifiedListener = listener;
        listener.onService( this.service );

      }
    }
    finally
    {
      this.notifiedListener = outerListener;
    }
  }

  /**
   * Receives {@link com.callebex.reservation.sdk.service.KiwyService} through its local binder and binds again when
   * the service gets disconnected.
   */
  private ServiceConnection serviceConnection = new ServiceConnection()
  {

    // The binder is cast to LocalBinder, which assumes the service runs in the same process.
    @Override
    public void onServiceConnected( ComponentName className, IBinder service )
    {
      DebugLog.printLog( Log.INFO, TAG, "onServiceConnected()" );
      KiwyService.LocalBinder binder = (KiwyService.LocalBinder) service;
      KiwyApplication.this.service = binder.getService();
      KiwyApplication.this.serviceConnected = true;

      // The subclass hook runs before the queued listeners, so it sees the service first.
      onServiceReady2( KiwyApplication.this.service );
      notifyListeners();
    }

    @Override
    public void onServiceDisconnected( ComponentName arg0 )
    {
      DebugLog.printLog( Log.INFO, TAG, "Service has been disconnected, try to reconnect now..." );
      KiwyApplication.this.serviceConnected = false;
      // serviceConnected stays false until the new binding connects, so listeners added in the
      // meantime wait in the queue.
      bindKiwyService();
    }
  };

  /**
   * Binds service if not already binded.
   */
  @Override
  public void onCreate()
  {
    super.onCreate();

    // This listener is queued ahead of any added after onCreate, so it is the first one called on
    // connection.
    this.listeners.add( new ServiceListener()
    {

      @Override
      public void onService( KiwyService _service )
      {
        DebugLog.printLog( Log.WARN, TAG, "onServiceReady()" );
      }
    } );

    // On a new instance serviceConnected starts false, so this branch binds. The else branch runs
    // only if the service is already connected.
    if( !this.serviceConnected || this.service == null )
    {
      bindKiwyService();
    }
    else
    {
      onServiceReady2( this.service );
      notifyListeners();
    }
  }

  private void bindKiwyService()
  {
    bindService( new Intent( this, KiwyService.class ), this.serviceConnection, Context.BIND_AUTO_CREATE );
  }

  /**
   * These three accessors return the same KiwyService instance, typed through different
   * interfaces, or null before it is bound.
   */
  public ReservationRequests getReservationService()
  {
    return getService();
  }

  public CalleBexListener getSdkService()
  {
    return getService();
  }

  public ReservationSource getServiceFacade()
  {
    return getService();
  }

  /**
   * Registers a listener that is called once KiwyService is bound.
   *
   * @see com.callebex.reservation.sdk.service.KiwyService
   */
  public void addReservationListener( ServiceListener listener )
  {
    addListener( listener );
  }

  /**
   * Registers a listener that is called once KiwyService is bound.
   */
  public void addSdkListener( ServiceListener listener )
  {
    addListener( listener );
  }

  /**
   * All four add methods do the same thing as addListener.
   */
  public void addServiceListener( ServiceListener listener )
  {
    addListener( listener );
  }

  public void addAppListener( ServiceListener listener )
  {
    addListener( listener );
  }

  private KiwyService getService()
  {
    // Only a null check is made, so callers must handle a null result before the first connection.
    if( this.service == null )
    {
      DebugLog.printLog( Log.ERROR, TAG, "CalleBexService not yet ready..." );
      return null;
    }

    return this.service;
  }

  @Override
  public Notification getNotification()
  {
    return super.getNotification();
  }

  @Override
  public void setNotification( final Notification notification )
  {
    super.setNotification( notification );
  }
}
