/*
 * Retrofit call that posts a PushRegistrationBody to /1/installations; the reply is read as a
 * plain Object, not a typed response.
 */
package es.dalrelio.pdr.Network.Clients;

import es.dalrelio.pdr.Helpers.PushRegistrationBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationUserClient {

    @POST("/1/installations")
    Call<Object> registerForNotifications(@Body PushRegistrationBody body);
}
