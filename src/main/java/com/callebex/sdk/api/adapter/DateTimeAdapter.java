/*
 * Converts Joda DateTime values to and from JSON string primitives for Gson. serialize casts its
 * argument to DateTime and passes it to writeDateTime. deserialize passes the element to
 * readDateTime. Neither method uses its type or context argument.
 */
package com.callebex.sdk.api.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

/**
 * Reads and writes times as ISO 8601 strings.
 */
public class DateTimeAdapter implements JsonDeserializer, JsonSerializer {

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    return readDateTime(json, typeOfT, context);
  }

  @Override
  public JsonElement serialize(Object src, Type typeOfSrc,
      JsonSerializationContext context) {
    return writeDateTime((DateTime) src, typeOfSrc, context);
  }

  public JsonElement writeDateTime(DateTime dateTime, Type type,
      JsonSerializationContext context) {
    // DateTime.toString yields ISO 8601 text with milliseconds and the zone offset.
    return new JsonPrimitive(dateTime.toString());
  }

  public DateTime readDateTime(JsonElement element, Type type,
      JsonDeserializationContext context) {
    // A string that is not ISO 8601 makes the DateTime constructor throw IllegalArgumentException.
    return new DateTime(element.getAsString());
  }
}
