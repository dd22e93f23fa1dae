package app.book.api;

import app.book.api.model.Data;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import java.io.InputStream;
import java.util.ArrayList;

import retrofit2.Response;

public final class BookRepositoryImpl implements BookRepository {
  private BookApi bookApi;

  public BookRepositoryImpl(BookApi bookApi) {
    Intrinsics.f(bookApi, "bookApi");
    this.bookApi = bookApi;
  }

  /**
   * Never returns null. A failed check or a missing body yields a Data with an empty verse list.
   */
  @Override
  public Data getData() {
    Response<Data> response = bookApi.getData().a();
    Intrinsics.b(response, "bookApi.getData().execute()");
    if (response.e() && response.a() != null) {
      Object body = response.a();
      if (body != null) {
        return (Data)body;
      } else {
        Intrinsics.m();
        throw null;
      }
    } else {
      // An empty list rather than null, so callers can iterate without a null check.
      ArrayList<String> verse = new ArrayList<>();
      return new Data(verse);
    }
  }

  /**
   * Never returns null. Every failing branch throws an undeclared Exception whose message is the
   * text of result.d().
   */
  @Override
  public InputStream openStream(String url) {
    Intrinsics.f(url, "url");
    Response<ResponseBody> result = bookApi.downloadFile(url).a();
    Intrinsics.b(result, "result");
    InputStream stream;
    if (result.e()) {
      ResponseBody body = result.a();
      if (body != null) {
        if (body.a() != null) {
          ResponseBody responseBody = result.a();
          if (responseBody != null) {
            stream = responseBody.a();
          } else {
            stream = null;
          }

          if (stream != null) {
            return stream;
          } else {
            Intrinsics.m();
            throw null;
          }
        }

        throw sneakyThrow(new Exception(String.valueOf(result.d())));
      }

      throw sneakyThrow(new Exception(String.valueOf(result.d())));
    } else {
      throw sneakyThrow(new Exception(String.valueOf(result.d())));
    }
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the checked exception escapes as is. The
    // RuntimeException return type only lets callers write "throw".
    throw (T) thrown;
  }
}
