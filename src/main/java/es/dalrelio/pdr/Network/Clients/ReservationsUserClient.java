/*
 * Retrofit call that GETs /ibilmaps/reservations with the given Authorization header and parses
 * the reply into a ReservationsResponse.
 */
package es.dalrelio.pdr.Network.Clients;

import es.dalrelio.pdr.Network.Responses.ReservationsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ReservationsUserClient {

    @GET("/ibilmaps/reservations")
    Call<ReservationsResponse> getReservations(@Header("Authorization") String authorization);
}
