/*
 * Retrofit call that GETs /ibilmaps/cards with the given Authorization header and reads the reply
 * into a CardsResponse.
 */
package es.dalrelio.pdr.Network.Clients;

import es.dalrelio.pdr.Network.Responses.CardsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CardsClient {

    @GET("/ibilmaps/cards")
    Call<CardsResponse> getCards(@Header("Authorization") String authorization);
}
