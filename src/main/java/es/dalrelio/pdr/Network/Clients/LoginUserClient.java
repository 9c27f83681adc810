/*
 * Retrofit call that POSTs the email and password body to /ibilmaps/login and returns a
 * UserResponse.
 */
package es.dalrelio.pdr.Network.Clients;

import es.dalrelio.pdr.SerializeObjects.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginUserClient {

    @POST("/ibilmaps/login")
    Call<UserResponse> login(@Body LoginUserClientBody body);
}
