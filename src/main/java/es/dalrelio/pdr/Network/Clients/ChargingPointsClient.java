/*
 * Retrofit call whose full address comes from the caller through @Url. It is sent with the given
 * Authorization header and parsed into an EmplazamientosResponse.
 */
package es.dalrelio.pdr.Network.Clients;

import es.dalrelio.pdr.Network.Responses.EmplazamientosResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface ChargingPointsClient {

    @GET
    Call<EmplazamientosResponse> getChargingPoints(@Url String url, @Header("Authorization") String authorization);
}
