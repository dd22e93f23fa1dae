/*
 * Builds Retrofit service proxies that share one OkHttp client, one Gson converter and one RxJava2
 * call adapter, all created in the constructor. Each response passes first through
 * ResponseInterceptor at the HTTP level, then through Gson with ItemTypeAdapterFactory, which
 * checks, unwraps and validates JSON objects. createService builds a fresh Retrofit on every call,
 * reading the base URL from the books.baseUrl system property with a built-in default.
 */
package app.book.network;

import app.book.network.json.ItemTypeAdapterFactory;
import app.book.network.json.ResponseInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
  private final RxJava2CallAdapterFactory callAdapterFactory;
  private final GsonConverterFactory converterFactory;
  private final OkHttpClient httpClient;
  /**
   * Has to be set before the constructor body calls buildHttpClient; field initialisers run first,
   * so it is ready in time.
   */
  private ResponseInterceptor interceptor   = new ResponseInterceptor();

  public ApiClient() {
      RxJava2CallAdapterFactory adapterFactory = RxJava2CallAdapterFactory.create();
      Intrinsics.checkExpressionValueIsNotNull(adapterFactory, "RxJava2CallAdapterFactory.create()");
      this.callAdapterFactory = adapterFactory;
      this.converterFactory = this.createGsonConverter(ItemTypeAdapterFactory.Factory.create());
      this.httpClient = this.buildHttpClient();
  }

  private final Retrofit buildRetrofit(OkHttpClient client, GsonConverterFactory converterFactory, RxJava2CallAdapterFactory callAdapterFactory) {
    // The property is read on each createService call, so a changed value affects only services
    // created afterwards; because BookApi uses the absolute path /data.json, any path in this base
    // URL is ignored for that call.
    Retrofit retrofit = (new Retrofit.Builder()).baseUrl(System.getProperty("books.baseUrl", "https://books.example"))
           .client(client).addConverterFactory(converterFactory).addCallAdapterFactory(callAdapterFactory).build();
    Intrinsics.checkExpressionValueIsNotNull(retrofit, "Retrofit.Builder()\n     \u2026erFactory)\n      .build()");
    return retrofit;
  }

  private final GsonConverterFactory createGsonConverter(TypeAdapterFactory typeAdapterFactory) {
    GsonBuilder builder = new GsonBuilder();
    // Only @Expose fields are read or written, lenient mode tolerates slightly malformed JSON, the
    // date pattern applies to Date fields, and with HTML escaping off characters such as < and =
    // are written literally.
    Gson gson = builder.excludeFieldsWithoutExposeAnnotation().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        .setLenient().registerTypeAdapterFactory(typeAdapterFactory).disableHtmlEscaping().create();
    GsonConverterFactory factory = GsonConverterFactory.create(gson);
    Intrinsics.checkExpressionValueIsNotNull(factory, "GsonConverterFactory.create(gson)");
    return factory;
  }

  private final OkHttpClient buildHttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // The same 30-second limit applies to connect, read and write.
    long timeout = 30L;
    TimeUnit unit = TimeUnit.SECONDS;
    OkHttpClient.Builder configured = builder.connectTimeout(timeout, unit);
    // OkHttp builder methods change and return the same builder, so the read timeout applies even
    // though this return value is dropped.
    configured.readTimeout(timeout, unit);
    configured = configured.writeTimeout(timeout, unit);
    configured = configured.addInterceptor(this.interceptor);
    return configured.build();
  }

  public final <T> T createService(Class<T> service) {
    Intrinsics.checkParameterIsNotNull(service, "service");
    // A new Retrofit instance per call, but the client, converter and adapter objects are shared
    // by every service.
    Retrofit retrofit = this.buildRetrofit(this.httpClient, this.converterFactory, this.callAdapterFactory);
    return retrofit.create(service);
  }
}
