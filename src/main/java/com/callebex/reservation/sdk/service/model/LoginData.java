package com.callebex.reservation.sdk.service.model;

/**
 * Credentials of a login: the app's API key, the user's login and password, the locale and the
 * answer to the secret question.
 */
public class LoginData
{
  private final String apiKey;
  private final String login;
  private final String password;
  private final String locale;
  private final String secretResponse;

  public LoginData( String apiKey, String login, String password, String locale, String secretResponse )
  {
    this.apiKey = apiKey;
    this.login = login;
    this.password = password;
    this.locale = locale;
    this.secretResponse = secretResponse;
  }

  public String getApiKey()
  {
    return apiKey;
  }

  public String getLogin()
  {
    return login;
  }

  public String getPassword()
  {
    return password;
  }

  public String getLocale()
  {
    return locale;
  }

  public String getSecretResponse()
  {
    return secretResponse;
  }
}
