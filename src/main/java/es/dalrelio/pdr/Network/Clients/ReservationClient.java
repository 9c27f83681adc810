/*
 * Retrofit call that POSTs a ReservationPost, which holds the terminal and connector ids, to
 * /ibilmaps/reservation with the caller's Authorization header; the reply is untyped.
 */
package es.dalrelio.pdr.Network.Clients;

import es.dalrelio.pdr.Network.PostClients.ReservationPost;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ReservationClient {

    @POST("/ibilmaps/reservation")
    Call<Object> makeReservation(@Header("Authorization") String authorization, @Body ReservationPost body);
}
