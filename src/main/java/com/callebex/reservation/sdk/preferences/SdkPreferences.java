package com.callebex.reservation.sdk.preferences;

import android.content.SharedPreferences;
import android.util.Base64;

import com.callebex.sdk.service.CalleBexService2;
import com.callebex.sdk.util.log.HashUtils;

import java.util.UUID;

/**
 * Preferences of the fleet client. The install's ids and the authenticated flag are the ones the
 * key SDK keeps (same file, com.callebex.sdk.config.SdkPreferences), so both servers see one
 * device; the fleet session token and the app's API key are the fleet client's own. The context
 * is the one KiwyService sets first thing in onCreate.
 */
public final class SdkPreferences
{
  private static final String NONE = "00000000000000000000000000000000";

  private final SharedPreferences prefs;

  public SdkPreferences()
  {
    this.prefs = CalleBexService2.getContext().getSharedPreferences( "HCECardlet", 0 );
    ensureId( "APP_UUID", false );
    ensureId( "SDK_INSTANCE_UUID", false );
    ensureId( "DEVICE_UUID", true );
  }

  /**
   * Writes a random 32-character id under the key when none is stored yet.
   */
  private void ensureId( String key, boolean hashed )
  {
    if( NONE.equals( prefs.getString( key, NONE ) ) )
    {
      String uuid = UUID.randomUUID().toString().replaceAll( "-", "" );
      prefs.edit().putString( key, hashed ? HashUtils.md5Hex( uuid ) : uuid ).apply();
    }
  }

  public String getAppUuid()
  {
    return prefs.getString( "APP_UUID", NONE );
  }

  public String getSdkInstanceUuid()
  {
    return prefs.getString( "SDK_INSTANCE_UUID", NONE );
  }

  public String getDeviceUuid()
  {
    return prefs.getString( "DEVICE_UUID", NONE );
  }

  /**
   * The app's API key; 32 zeros when none was given.
   */
  public String getApiKey()
  {
    return prefs.getString( "KIWY_API_KEY", NONE );
  }

  public String getToken()
  {
    return prefs.getString( "KIWY_TOKEN", NONE );
  }

  public void setToken( String token )
  {
    prefs.edit().putString( "KIWY_TOKEN", token ).apply();
  }

  public void setAuthenticated( boolean authenticated )
  {
    prefs.edit().putBoolean( "AUTHENTICATED", authenticated ).apply();
  }

  /**
   * With force true, new app and instance ids replace the old ones and the authenticated flag is
   * cleared. Returns Base64("APP_UUID;SDK_INSTANCE_UUID").
   */
  public String resetIdentity( boolean force )
  {
    if( force )
    {
      prefs.edit()
          .putBoolean( "AUTHENTICATED", false )
          .putString( "SDK_INSTANCE_UUID", UUID.randomUUID().toString().replaceAll( "-", "" ) )
          .putString( "APP_UUID", UUID.randomUUID().toString().replaceAll( "-", "" ) )
          .apply();
    }
    String credentials = getAppUuid() + ";" + getSdkInstanceUuid();
    return Base64.encodeToString( credentials.getBytes(), Base64.NO_WRAP );
  }
}
