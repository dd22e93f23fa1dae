/*
 * Checks the Gson factory that reads the control and result envelope. With status 0 the result
 * object is bound to Data, and its gatha array becomes the verses. Any other status fails the
 * parse with a JsonParseException wrapping an IOException whose message is "444" and whose cause
 * carries the msg field.
 */
package app.book.network.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.book.api.model.Data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class ItemTypeAdapterFactoryTest {
  private final Gson gson = new GsonBuilder()
      .registerTypeAdapterFactory(ItemTypeAdapterFactory.Factory.create()).create();

  @Test
  public void readUnwrapsResultAndFailsOnControlStatus() {
    Data data = gson.fromJson("{\"control\":{\"status\":0},\"result\":{\"gatha\":[\"a\",\"b\"]}}", Data.class);
    assertEquals(Arrays.asList("a", "b"), data.getVerses());

    try {
      gson.fromJson("{\"control\":{\"status\":3,\"msg\":\"down\"},\"result\":{\"gatha\":[]}}", Data.class);
      fail("a non-zero control status must fail the read");
    } catch (JsonParseException e) {
      // The cause is cast without a check, so a cause of any other type fails the test with a
      // ClassCastException.
      IOException cause = (IOException) e.getCause();
      assertEquals("444", cause.getMessage());
      assertEquals("down", cause.getCause().getMessage());
    }
  }
}
