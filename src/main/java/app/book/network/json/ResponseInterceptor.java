/*
 * OkHttp interceptor that turns failing HTTP responses into IOExceptions before Retrofit sees
 * them: a 200 with an explicitly empty body, any 4xx and any 5xx. The exception message is "401"
 * for 401, "400" for other 4xx codes and "500" for 5xx codes, and the cause carries the body text.
 * Every other response is returned unchanged.
 */
package app.book.network.json;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * This class provides Interceptor for a given request. It also checks Network Exceptions
 */
public final class ResponseInterceptor implements Interceptor {

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    Intrinsics.checkParameterIsNotNull(chain, "chain");
    // The lock is held for the whole network call, so concurrent requests sharing this interceptor
    // instance run one at a time.
    synchronized(this) {
      Response response = chain.proceed(chain.request());

      ResponseBody responseBody;
      if (response.code() == 200) {
        responseBody = response.body();
        // contentLength is -1 when the length is unknown, as with chunked responses, so only an
        // explicit zero length fails.
        if (responseBody != null && responseBody.contentLength() == 0L) {
          response.close();
          throw new IOException("Request cannot be completed. Please try again!");
        }
      }

      // Client and server error codes become IOExceptions carrying the body text
      int code = response.code();
      if (400 <= code && 499 >= code) {
        responseBody = response.body();

        // string() reads the whole body and closes it, so the response is not read again.
        String message = responseBody != null ? responseBody.string() : null;
        if (code == 401) {
          throw new IOException("401", new Throwable(message != null ? message : "Unknown error"));
        } else {
          throw new IOException("400", new Throwable(message != null ? message : "Unknown error"));
        }
      } else if (500 <= code && 599 >= code) {
        responseBody = response.body();

        String message = responseBody != null ? responseBody.string() : null;
        throw new IOException("500", new Throwable(message != null ? message : "Unknown error"));

      } else {
        return response;
      }
    }
  }
}
