/*
 * Gson factory that wraps the normal adapter of every requested type in an ItemTypeAdapter. On
 * read, a JSON object whose control.status is nonzero becomes an IOException carrying control.msg;
 * otherwise the object's result member, or the object itself, is parsed by the delegate and must
 * implement Validatable and pass isValid. Non-object JSON such as arrays, strings and numbers goes
 * to the delegate unchecked, and writing is passed straight through. Since nested objects are
 * parsed through this factory too, every model class read from a JSON object needs Validatable.
 */
package app.book.network.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public final class ItemTypeAdapterFactory implements TypeAdapterFactory {
  /**
   * Shared entry point; ApiClient calls Factory.create() to get a new factory instance.
   */
  public static final ItemTypeAdapterFactory.Factory Factory = new ItemTypeAdapterFactory.Factory(null);

  private ItemTypeAdapterFactory() {
  }

  public ItemTypeAdapterFactory(DefaultConstructorMarker constructorMarker) {
    this();
  }

  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Intrinsics.checkParameterIsNotNull(gson, "gson");
    Intrinsics.checkParameterIsNotNull(type, "type");
    // getDelegateAdapter skips this factory and returns the next adapter Gson has for the type, so
    // the wrapping doesn't recurse into itself.
    TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
    Intrinsics.checkExpressionValueIsNotNull(delegate, "gson.getDelegateAdapter(this, type)");
    // The raw tree is read first so the control and result members can be checked before binding
    // to T.
    TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
    Intrinsics.checkExpressionValueIsNotNull(elementAdapter, "gson.getAdapter(JsonElement::class.java)");
    // nullSafe handles JSON null itself, so read never sees a null token and null values skip
    // validation.
    TypeAdapter<T> adapter = new ItemTypeAdapter<>(delegate, elementAdapter).nullSafe();
    Intrinsics.checkExpressionValueIsNotNull(adapter, "ItemTypeAdapter(delegate\u2026lementAdapter).nullSafe()");
    return adapter;
  }

  public static final class ItemTypeAdapter<T> extends TypeAdapter<T> {
    private final TypeAdapter<T> delegate;
    private final TypeAdapter<JsonElement> elementAdapter;

    public ItemTypeAdapter(TypeAdapter<T> delegate, TypeAdapter<JsonElement> elementAdapter) {
      Intrinsics.checkParameterIsNotNull(delegate, "delegate");
      Intrinsics.checkParameterIsNotNull(elementAdapter, "elementAdapter");

      this.delegate = delegate;
      this.elementAdapter = elementAdapter;
    }

    // Reads the "result" member if present, else the whole object
    private final T unwrapResult(JsonObject payload) {
      // E.g. {"result":{"gatha":[]}} and {"gatha":[]} both yield the same Data.
      return payload.has("result") ? this.delegate.fromJsonTree(payload.get("result")) : this.delegate.fromJsonTree(payload);
    }

    private final void validate(T item) throws IOException {
      // The check is on the runtime object, so a nested object such as a MetaData inside a Config
      // fails here unless its class implements Validatable.
      if (!(item instanceof Validatable)) {
        throw new IOException("555", new Throwable("Model must implement ValidItem"));
      }
      if (!((Validatable) item).isValid()) {
        throw new IOException("666", new Throwable("Invalid Model from Network Layer"));
      }
    }

    @Override
    public T read(JsonReader reader) throws IOException {
      JsonElement jsonElement = this.elementAdapter.read(reader);
      Intrinsics.checkExpressionValueIsNotNull(jsonElement, "jsonElement");
      if (jsonElement.isJsonObject()) {
        // control must itself be an object; getAsJsonObject throws IllegalStateException for any
        // other element.
        if (jsonElement.getAsJsonObject().has("control")) {
          JsonElement controlElement = jsonElement.getAsJsonObject().get("control");
          Intrinsics.checkExpressionValueIsNotNull(controlElement, "jsonElement.asJsonObject.get(RESPONSE_TAG_CONTROL)");
          JsonObject jsonObject = controlElement.getAsJsonObject();
          if (jsonObject.has("status")) {
            JsonElement statusElement = jsonObject.get("status");
            Intrinsics.checkExpressionValueIsNotNull(statusElement, "jsonObject.get(\n        \u2026_TAG_STATUS\n            )");
            // Only a nonzero status fails; e.g. {"control":{"status":2,"msg":"x"}} throws
            // IOException "444" whose cause message is x, while a non-numeric status makes
            // getAsInt throw instead.
            if (statusElement.getAsInt() != 0) {
              // If msg is absent, get returns null and the not-null check throws an
              // IllegalStateException rather than the IOException below.
              JsonElement msgElement = jsonObject.get("msg");
              Intrinsics.checkExpressionValueIsNotNull(msgElement, "jsonObject.get(RESPONSE_TAG_MESSAGE)");
              String message = msgElement.getAsString();
              throw new IOException("444", new Throwable(message));
            }
          }
        }
        JsonObject payload = jsonElement.getAsJsonObject();
        Intrinsics.checkExpressionValueIsNotNull(payload, "jsonElement.asJsonObject");
        T item = this.unwrapResult(payload);
        this.validate(item);
        return item;
      }
      // Arrays, primitives and other non-object elements bypass control handling, unwrapping and
      // validation.
      return this.delegate.fromJsonTree(jsonElement);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
      // No envelope is added and no validation runs when writing.
      this.delegate.write(writer, value);
    }
  }

  /**
   * Holder for create(); its DefaultConstructorMarker argument is ignored and is only ever passed
   * as null here.
   */
  public static final class Factory {
    private Factory() {
    }

    public Factory(DefaultConstructorMarker constructorMarker) {
      this();
    }

    public final TypeAdapterFactory create() {
      return new ItemTypeAdapterFactory(null);
    }
  }
}
