/*
 * Lets a list of RestKey be read from either a JSON array or one bare object. deserialize forwards
 * to deserializeList, which hands each element to the Gson context as RestKey.class, so the
 * context's own adapters bind every key.
 */
package com.callebex.sdk.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.callebex.sdk.api.dto.rest.RestKey;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads either a single key object or an array of keys into a list.
 *
 */
public class RestKeyListDeserializer implements JsonDeserializer {

  @Override
  public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    return deserializeList(json, typeOfT, context);
  }

  public List<RestKey> deserializeList(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    List<RestKey> result = new ArrayList<RestKey>();
    // An array of three objects yields three keys in array order, and an empty array yields an
    // empty list.
    if (json.isJsonArray()) {
      JsonArray array = json.getAsJsonArray();
      for (JsonElement e : array) {
        result.add((RestKey) context.deserialize(e, RestKey.class));
      }
    } else if (json.isJsonObject()) {
      result.add((RestKey) context.deserialize(json, RestKey.class));
    } else {
      // A primitive or JsonNull element lands here, and the message names its class, such as
      // JsonPrimitive.
      throw new RuntimeException("Unexpected JSON type: " + json.getClass());
    }
    return result;
  }
}
