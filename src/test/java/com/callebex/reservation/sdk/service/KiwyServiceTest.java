/*
 * Exercises KiwyService as the app obtains it through TestKiwyApplication, against a key server
 * and a fleet server started once per class, whose URLs are published as system properties. Every
 * asynchronous answer (the service, a user, a list, an error code, a status) is appended to the
 * shared results list. next() runs the main looper until an answer arrives and removes answers in
 * arrival order. A test must therefore call next() once for each value a callback adds, as
 * serverErrorReachesTheCallersCallback does for its status and its error.
 */
package com.callebex.reservation.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callebex.reservation.sdk.TestKiwyApplication;
import com.callebex.reservation.sdk.net.KiwyApiClient;
import com.callebex.reservation.sdk.net.KiwyApiServices;
import com.callebex.reservation.sdk.net.callback.SecretQuestionCallback;
import com.callebex.reservation.sdk.net.request.JsonUserGetSecretQuestionRequest;
import com.callebex.reservation.sdk.net.response.JsonDefaultResponse;
import com.callebex.reservation.sdk.net.response.JsonUserGetSecretQuestionResponse;
import com.callebex.reservation.sdk.service.callbacks.ReservationListCallback;
import com.callebex.reservation.sdk.service.callbacks.UserTermsCallback;
import com.callebex.reservation.sdk.service.callbacks.VehicleListCallback;
import com.callebex.reservation.sdk.service.callback.ReservationsListener;
import com.callebex.reservation.sdk.service.callback.ServiceListener;
import com.callebex.reservation.sdk.service.constants.ErrorCode;
import com.callebex.reservation.sdk.service.model.LoginData;
import com.callebex.reservation.sdk.service.pojo.KiwyAssignation;
import com.callebex.reservation.sdk.service.pojo.KiwyReservation;
import com.callebex.reservation.sdk.service.pojo.KiwyStation;
import com.callebex.reservation.sdk.service.pojo.KiwyTc;
import com.callebex.reservation.sdk.service.pojo.KiwyUser;
import com.callebex.reservation.sdk.service.pojo.KiwyVehicle;
import com.callebex.reservation.sdk.service.pojo.types.FuelType;
import com.callebex.sdk.api.KeycoreApi;
import com.callebex.sdk.service.constant.HttpStatus;
import com.callebex.stubs.fleet.FleetServer;
import com.callebex.stubs.keycore.KeyServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.RestAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * KiwyService bound through KiwyApplication, against the fleet API and key server stand-ins.
 */
@RunWith( RobolectricTestRunner.class )
@Config( application = TestKiwyApplication.class )
public class KiwyServiceTest
{
  private static final String NO_KEY = "00000000000000000000000000000000";

  private static KeyServer keyServer;
  private static FleetServer fleetServer;

  @BeforeClass
  public static void startServers() throws Exception
  {
    keyServer = new KeyServer();
    // keyServer is created first because FleetServer's constructor takes it.
    fleetServer = new FleetServer( keyServer );
    // start() returns each server's base URL, and the properties are set here so they exist before
    // any test builds a client.
    System.setProperty( "keycore.api.url", keyServer.start() );
    System.setProperty( "fleet.api.url", fleetServer.start() );
  }

  /** Leaves the JVM as a new process would find it: no server URLs, no clock offsets. */
  @AfterClass
  public static void stopServers()
  {
    fleetServer.stop();
    keyServer.stop();
    System.clearProperty( "keycore.api.url" );
    System.clearProperty( "fleet.api.url" );
    // Both offsets are static, so they outlive this class in the same JVM and would skew
    // timestamps in the next test class if left set.
    KeycoreApi.clockOffset = 0;
    KiwyApiClient.serverTimeOffset = 0;
  }

  private final List<Object> results = new ArrayList<>();

  /** The service as the app gets it: through a KiwyApplication listener. */
  private KiwyService service()
  {
    ( (TestKiwyApplication) RuntimeEnvironment.getApplication() ).addListener( new ServiceListener()
    {
      @Override
      public void onService( KiwyService service )
      {
        results.add( service );
      }
    } );
    // The cast holds because the listener's service is the first value added after registration.
    return (KiwyService) next();
  }

  /** Runs the main looper until a callback has delivered a result, and takes it. */
  private Object next()
  {
    // The deadline is 10 s. idle() runs the tasks queued on the main looper, and yield gives
    // background HTTP threads a chance to post their callbacks. The loop exits as soon as any
    // result is present.
    long end = System.currentTimeMillis() + 10000;
    while( results.isEmpty() && System.currentTimeMillis() < end )
    {
      shadowOf( Looper.getMainLooper() ).idle();
      Thread.yield();
    }
    // On timeout the assertion fails with "no callback" instead of remove(0) throwing on an empty
    // list.
    assertTrue( "no callback", !results.isEmpty() );
    return results.remove( 0 );
  }

  private KiwyUser login( KiwyService service, String login, String password )
  {
    // A refused login adds an ErrorCode instead of a user, so the KiwyUser cast below throws and
    // the test stops there.
    service.login( new LoginData( NO_KEY, login, password, "fr", null ), new UserTermsCallback()
    {
      @Override
      public void onUserTerms( KiwyUser user, KiwyTc terms )
      {
        results.add( user );
      }

      @Override
      public void onTripleResult( HttpStatus http, ErrorCode error, com.callebex.sdk.service.constant.ErrorCode sdkError )
      {
        // The third, SDK-level code is ignored, and only the app-level ErrorCode is recorded.
        results.add( error );
      }
    } );
    return (KiwyUser) next();
  }

  /** Takes what the fleet callback delivers: the result, or the error code. */
  private class Collector implements ReservationListCallback
  {
    public void onReservationList( List<KiwyReservation> reservations ) { results.add( reservations ); }
    /**
     * An error adds an ErrorCode, so the List cast in reservationList fails instead of returning.
     */
    public void onResult( HttpStatus http, ErrorCode error ) { results.add( error ); }
  }

  @SuppressWarnings( "unchecked" )
  private List<KiwyReservation> reservationList( KiwyService service )
  {
    service.getReservationList( new Collector() );
    return (List<KiwyReservation>) next();
  }

  @Test
  public void reservationListIsSavedAndReadBackFromCache()
  {
    KiwyService service = service();
    login( service, "alice", "alice-secret" );

    // The first fetch comes from the fleet server, and the next step expects the same two
    // reservations to have been stored locally.
    assertEquals( 2, reservationList( service ).size() );

    // A service created afresh (as after a restart) reads them from the database
    Robolectric.buildService( KiwyService.class ).create().get().getReservations( new ReservationsListener()
    {
      @Override
      public void onReservations( List<KiwyReservation> reservations )
      {
        results.add( reservations );
      }
    } );
    @SuppressWarnings( "unchecked" )
    List<KiwyReservation> cached = (List<KiwyReservation>) next();
    assertEquals( 2, cached.size() );
    // The cached order is not relied on; whichever of the two rows has id 5000 is the one checked.
    KiwyReservation first = cached.get( 0 ).getId() == 5000L ? cached.get( 0 ) : cached.get( 1 );
    assertEquals( Long.valueOf( 5000 ), first.getId() );
    assertEquals( "TRIP-ALICE-1", first.getCode() );
    assertEquals( Long.valueOf( 9000 ), first.getCustomerId() );
    KiwyStation station = first.getPickupStation();
    assertEquals( "Gare de Lyon", station.getName() );
    // A 1e-9 delta requires the coordinates to survive storage unchanged apart from double
    // rounding.
    assertEquals( 48.8443, station.getLatitude(), 1e-9 );
    assertEquals( 2.3743, station.getLongitude(), 1e-9 );
    KiwyVehicle vehicle = first.getVehicle();
    assertEquals( "AB-123-CD", vehicle.getLicensePlate() );
    assertEquals( FuelType.ELECTRIC, vehicle.getFuelType() );
    assertEquals( Long.valueOf( 1234 ), vehicle.getDailyRate() );
  }

  @Test
  public void serverErrorReachesTheCallersCallback()
  {
    KiwyService service = service();

    // Not signed in: the fleet API finds no session that signs the request
    service.getAssignations( new VehicleListCallback()
    {
      @Override
      public void onVehicleList( List<KiwyAssignation> assignations, List<KiwyStation> stations, List<KiwyVehicle> vehicles )
      {
        results.add( assignations );
      }

      @Override
      public void onResult( HttpStatus http, ErrorCode error )
      {
        results.add( http );
        results.add( error );
      }
    } );
    // The fleet refusal arrives with HTTP_OK, so the error travels in the body's code, and
    // onResult's two values need two next() calls in this order.
    assertEquals( HttpStatus.HTTP_OK, next() );
    assertEquals( ErrorCode.ERROR_INVALID_AUTH_SIGNATURE, next() );
  }

  /** The secret question request goes out: the server answers, here refusing an unsigned request. */
  @Test
  public void secretQuestionRequestIsSent()
  {
    // Builds a Retrofit client directly on fleet.api.url, without KiwyService, and sends an empty
    // request, so only the request and its callback path are tested.
    new RestAdapter.Builder().setEndpoint( System.getProperty( "fleet.api.url" ) ).build().create( KiwyApiServices.class )
        .getUserSecretQuestion( new JsonUserGetSecretQuestionRequest(), new SecretQuestionCallback<JsonDefaultResponse<JsonUserGetSecretQuestionResponse>>()
        {
          public void onSecretQuestion( String secretQuestion ) { results.add( secretQuestion ); }
          public void onFailure( HttpStatus http, ErrorCode error ) { results.add( http ); }
        } );
    // Only a status is checked: onFailure with HTTP_OK passes, while an onSecretQuestion answer
    // would return a String and fail the assertion.
    assertEquals( HttpStatus.HTTP_OK, next() );
  }
}
