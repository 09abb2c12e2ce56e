/*
 * Lets a list of RestVehicle be read from either a JSON array or one bare object. deserialize
 * forwards to deserializeList, which passes each element to the Gson context as RestVehicle.class
 * and ignores typeOfT.
 */
package com.callebex.sdk.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.callebex.sdk.api.dto.rest.RestVehicle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads either a single vehicle object or an array of vehicles into a list.
 *
 */
public class RestVehicleListDeserializer implements JsonDeserializer {

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    return deserializeList(json, typeOfT, context);
  }

  public List<RestVehicle> deserializeList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    List<RestVehicle> result = new ArrayList<RestVehicle>();
    if (json.isJsonArray()) {
      JsonArray array = json.getAsJsonArray();
      for (JsonElement e : array) {
        // Elements are converted one at a time in array order, so an empty array gives an empty
        // list.
        result.add((RestVehicle) context.deserialize(e, RestVehicle.class));
      }
    } else if (json.isJsonObject()) {
      // A lone object becomes a one-element list.
      result.add((RestVehicle) context.deserialize(json, RestVehicle.class));
    } else {
      // Strings, numbers, booleans and JsonNull are refused with a RuntimeException naming the
      // element class.
      throw new RuntimeException("Unexpected JSON type: " + json.getClass());
    }
    return result;
  }
}
