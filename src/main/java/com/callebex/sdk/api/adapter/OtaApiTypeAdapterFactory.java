package com.callebex.sdk.api.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Custom deserializer to ease handling of "ota-api" root property
 *
 */
public class OtaApiTypeAdapterFactory implements TypeAdapterFactory {

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // getDelegateAdapter skips this factory, so the returned adapter does not call back into it
    // and recurse. The factory runs for every type, nested field types included, so an "ota-api"
    // object is unwrapped at any depth.
    final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
    final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

    return new TypeAdapter<T>() {
      @Override
      public void write(JsonWriter out, T value) throws IOException {
        // Writing passes through, so serialized output never gets an "ota-api" wrapper.
        delegate.write(out, value);
      }

      @Override
      public T read(JsonReader reader) throws IOException {
        // read all JSON tree in a single element
        JsonElement jsonTree = elementAdapter.read(reader);
        // remove ota-api root property
        if (jsonTree.isJsonObject()) {
          JsonObject asJsonObject = jsonTree.getAsJsonObject();
          // The wrapper is removed only when "ota-api" holds an object. A primitive, array or null
          // value leaves the whole tree bound as it is.
          if (asJsonObject.has("ota-api") && asJsonObject.get("ota-api").isJsonObject()) {
            jsonTree = asJsonObject.get("ota-api");
          }
        }
        // bind the tree to the target type
        return delegate.fromJsonTree(jsonTree);
      }
    }.nullSafe();
  }
}
