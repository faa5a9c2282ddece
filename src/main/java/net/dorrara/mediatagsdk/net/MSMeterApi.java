package net.dorrara.mediatagsdk.net;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The measurement server: each record is sent as a GET of its full address.
 */
public interface MSMeterApi {

    @GET
    Call<Void> uploadData(@Url String url);
}
