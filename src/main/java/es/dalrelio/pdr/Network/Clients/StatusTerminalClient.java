/*
 * Retrofit call for one terminal's status. The id fills the path, so 103 requests
 * /ibilmaps/terminal/103/status, and the reply becomes a TerminalStatusResponse.
 */
package es.dalrelio.pdr.Network.Clients;

import es.dalrelio.pdr.Network.Responses.TerminalStatusResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface StatusTerminalClient {

    @GET("/ibilmaps/terminal/{id}/status")
    Call<TerminalStatusResponse> getCards(@Header("Authorization") String authorization, @Path("id") Integer terminalId);
}
