/*
 * Implements the repository by running each BookApi call synchronously with execute(), so both
 * methods block the calling thread until the response arrives. getData turns an unsuccessful or
 * bodiless response into an empty Data, while openStream hands back the body's byte stream and
 * throws otherwise. Transport failures from execute() propagate as IOException.
 */
package app.book.api;

import app.book.api.model.Data;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Response;

public final class BookRepositoryImpl implements BookRepository {
  /**
   * Retrofit service behind both calls, set once in the constructor.
   */
  private BookApi bookApi;

  public BookRepositoryImpl(BookApi bookApi) {
    Intrinsics.checkParameterIsNotNull(bookApi, "bookApi");
    this.bookApi = bookApi;
  }

  @Override
  public Data getData() throws IOException {
    // execute() performs the request on this thread; connection failures and exceptions thrown
    // inside the HTTP stack arrive here as IOException.
    Response<Data> response = bookApi.getData().execute();
    Intrinsics.checkExpressionValueIsNotNull(response, "bookApi.getData().execute()");
    if (response.isSuccessful() && response.body() != null) {
      Data body = response.body();
      if (body != null) {
        return body;
      } else {
        Intrinsics.throwNpe();
        throw null;
      }
    } else {
      // A non-2xx reply or a missing body yields Data with an empty list, so callers see the same
      // result as a response whose list is empty.
      return new Data(new ArrayList<>());
    }
  }

  /**
   * Never returns null. Every failing branch throws an undeclared Exception whose message is the
   * text of result.headers().
   */
  @Override
  public InputStream openStream(String url) throws IOException {
    Intrinsics.checkParameterIsNotNull(url, "url");
    Response<ResponseBody> result = bookApi.downloadFile(url).execute();
    Intrinsics.checkExpressionValueIsNotNull(result, "result");
    InputStream stream;
    if (result.isSuccessful()) {
      ResponseBody body = result.body();
      if (body != null) {
        if (body.byteStream() != null) {
          ResponseBody responseBody = result.body();
          if (responseBody != null) {
            // The caller owns this stream and must close it to release the underlying OkHttp
            // connection.
            stream = responseBody.byteStream();
          } else {
            stream = null;
          }

          if (stream != null) {
            return stream;
          } else {
            Intrinsics.throwNpe();
            throw null;
          }
        }

        // sneakyThrow returns RuntimeException only so that this throw statement ends the branch
        // for the compiler; the exception actually raised is the checked Exception built here.
        throw sneakyThrow(new Exception(String.valueOf(result.headers())));
      }

      throw sneakyThrow(new Exception(String.valueOf(result.headers())));
    } else {
      throw sneakyThrow(new Exception(String.valueOf(result.headers())));
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site and the cast is erased, so the checked
    // Exception passes the compiler without a throws clause and is rethrown unchanged.
    throw (T) thrown;
  }
}
