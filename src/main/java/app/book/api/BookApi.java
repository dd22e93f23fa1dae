/*
 * Retrofit endpoints: getData parses /data.json into Data; downloadFile fetches any URL as a raw
 * body.
 */
package app.book.api;

import app.book.api.model.Data;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface BookApi {

  @GET("/data.json")
  Call<Data> getData();

  @GET
  Call<ResponseBody> downloadFile(
          @Url String url);
}
