/*
 * Maps each server environment to a base REST endpoint URL, which a JVM system property can
 * override at lookup time.
 */
package com.callebex.reservation.sdk.service.constants;

public enum ServerEnvironment
{
  SANDBOX("https://sandbox-api.fleet.example/rest/mob/v3/"),
  PRODUCTION("https://api.fleet.example/rest/mob/v3/"),
  QA("https://qa-api.fleet.example/rest/mob/v3/"),
  VA("https://va-api.fleet.example/rest/mob/v3/"),
  LOCALE("http://192.168.0.163:8080/fleet-web/rest/mob/v3/");

  String url;

  ServerEnvironment(String url) {
    this.url = url;
  }

  public String getUrl() {
    // The same property key applies to every constant, so when set it replaces the URL for all
    // environments alike.
    return System.getProperty("fleet.api.url", this.url);
  }
}
