/*
 * Makes the app's blocking network calls and keeps the locally cached user and station data in
 * step with the server. Backend requests go through the Retrofit from getRetrofit, and
 * notification records and push registration go through Parse. Each successful answer is written
 * back through EmplazamientoStorage, usually by reading the stored user from UserSession,
 * replacing one part of it and saving it again. Authenticated requests rely on login having saved
 * the user with its password, because getAuthorization rebuilds the Basic header from that stored
 * user. Failures come back as false or null rather than exceptions, except in
 * updateAndSaveTerminalStatus.
 */
package es.dalrelio.pdr.Network;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import es.dalrelio.pdr.Helpers.ConnectivityHelper;
import es.dalrelio.pdr.Helpers.EmplazamientoStorage;
import es.dalrelio.pdr.Helpers.PushRegistrationBody;
import es.dalrelio.pdr.Helpers.StationFilter;
import es.dalrelio.pdr.Helpers.UserSession;
import es.dalrelio.pdr.Network.Clients.CardsClient;
import es.dalrelio.pdr.Network.Clients.ChargingPointsClient;
import es.dalrelio.pdr.Network.Clients.HttpClient;
import es.dalrelio.pdr.Network.Clients.LoginUserClient;
import es.dalrelio.pdr.Network.Clients.LoginUserClientBody;
import es.dalrelio.pdr.Network.Clients.NotificationUserClient;
import es.dalrelio.pdr.Network.Clients.ReservationClient;
import es.dalrelio.pdr.Network.Clients.ReservationsUserClient;
import es.dalrelio.pdr.Network.Clients.StatusTerminalClient;
import es.dalrelio.pdr.Network.PostClients.ReservationPost;
import es.dalrelio.pdr.Network.Responses.CardsResponse;
import es.dalrelio.pdr.Network.Responses.EmplazamientosResponse;
import es.dalrelio.pdr.Network.Responses.ReservationsResponse;
import es.dalrelio.pdr.Network.Responses.TerminalStatusResponse;
import es.dalrelio.pdr.R;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Notification;
import es.dalrelio.pdr.SerializeObjects.Reservation;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.SerializeObjects.User;
import es.dalrelio.pdr.SerializeObjects.UserResponse;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkCalls {

    /**
     * Log tag shared by every message in this class.
     */
    private static final String TAG = NetworkCalls.class.getSimpleName();

    /**
     * Takes two blocking Parse round trips, a fetch by objectId and then the delete; a missing
     * object, no network or a null notification all end as false.
     */
    public static boolean deleteNotification(Notification notification) {

        boolean result = false;

        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Notification");
            ParseObject object = query.get(notification.getObjectId());

            object.delete();

            result = true;
        }
        catch (Exception ex){
            result = false;
        }
        return result;
    }


    /**
     * Loads the Parse Notification records whose user field equals the stored user's id as text,
     * converts each into a Notification, replaces the user's cached list and saves the user.
     * Returns null on any failure, including when no user is stored.
     */
    public static List<Notification> getAndCacheNotificationsForUser(final Context context) {

        List<Notification> notifications = null;

        try {

            UserResponse userResponse = UserSession.getStoredUser(context);
            User user = userResponse.getUser();

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Notification");
            query.whereEqualTo("user", user.getUserId().toString());
            List<ParseObject> parseObjects = query.find();

            // An empty result still yields an empty list, which overwrites the cached
            // notifications.
            if (parseObjects != null) {
                notifications = new ArrayList<Notification>();
                for (ParseObject parseObject : parseObjects) {
                    Notification not = new Notification();
                    not.setObjectId(parseObject.getObjectId());
                    not.setDirection(parseObject.getString("direction"));
                    not.setMessage(parseObject.getString("title"));
                    // Start and end times are converted to epoch milliseconds through Joda-Time
                    // DateTime.
                    not.setDate(new DateTime(parseObject.getDate("startTime")).getMillis());
                    not.setEndDate(new DateTime(parseObject.getDate("endTime")).getMillis());
                    not.setTerminalId(parseObject.getString("terminal"));
                    not.setUbicationName(parseObject.getString("place"));
                    not.setLongMessage(parseObject.getString("message"));
                    notifications.add(not);
                }

                user.setNotifications(notifications);
                userResponse.setUser(user);

                EmplazamientoStorage.saveUser(context, userResponse);
            }
        } catch (Exception e) {
            notifications = null;
        }
        return notifications;
    }

    /**
     * Fetches reservations with the stored credentials. Only on HTTP 200 with a non-null list does
     * it replace the cached user's reservations and return that list; any other answer or
     * exception returns null and leaves the cache unchanged.
     */
    public static List<Reservation> getAndCacheReservationsForUser(final Context context) {
        List<Reservation> reservations = null;
        try{
            String authorization = getAuthorization(context);
            Response<ReservationsResponse> reservationsResponse = getRetrofit().create(ReservationsUserClient.class).getReservations(authorization).execute();
            if (reservationsResponse != null && reservationsResponse.body() != null && reservationsResponse.body().getReservations() != null && reservationsResponse.code() == 200){

                UserResponse userResponse = UserSession.getStoredUser(context);

                userResponse.getUser().setReservations(reservationsResponse.body().getReservations());

                EmplazamientoStorage.saveUser(context, userResponse);

                reservations = reservationsResponse.body().getReservations();
            }
        } catch (Exception e) {
            //returns null
        }


        return reservations;
    }

    /**
     * Downloads all charging points and saves them, returning true only when new data was stored.
     * With no connection it returns false at once without showing a dialog.
     */
    public static boolean getAndSaveEmplazamientos(final Context context) {

        if (ConnectivityHelper.checkConnection(context, false)) {

            // AppState.loadingEmplazamientos marks a download in progress; a second call while it
            // is set returns false instead of starting another request.
            if (AppState.loadingEmplazamientos) {
                return false;
            }

            try {
                AppState.loadingEmplazamientos = true;

                final String URL_FETCH_CHARGING_POINTS_PUBLIC = "/ibilmaps/chargingpoints/public/";
                final String URL_FETCH_CHARGING_POINTS_PRIVATE = "/ibilmaps/chargingpoints/private/";
                // A stored user id selects the private endpoint with the Basic header; otherwise
                // the public endpoint is called with a null authorization.
                Response<EmplazamientosResponse> emplazamientosResponse = getRetrofit().create(ChargingPointsClient.class).getChargingPoints(((UserSession.hasStoredUserId()) ? URL_FETCH_CHARGING_POINTS_PRIVATE : URL_FETCH_CHARGING_POINTS_PUBLIC), ((UserSession.hasStoredUserId()) ? getAuthorization(context) : null)).execute(); // En caso de no logarse antes utilizamos el endpoint public


                if (emplazamientosResponse != null && emplazamientosResponse.body() != null && emplazamientosResponse.body().getEmplazamientos() != null && emplazamientosResponse.code() == 200) {

                    EmplazamientoStorage.saveEmplazamientos(context, emplazamientosResponse.body());
                    // Subscribers on the default EventBus get this string event only after the
                    // save, so they read the new data.
                    EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_reload_emplazamientos");

                    AppState.loadingEmplazamientos = false;
                    return true;
                }
                // Also cleared for non-200 or empty answers; if the flag stayed set, every later
                // call would return false.
                AppState.loadingEmplazamientos = false;
            }
            catch (Exception e) {
                AppState.loadingEmplazamientos = false;
                return false;
            }
        }
        return false;
    }


    /**
     * Fetches the user's cards and stores the whole response body on the cached user. An empty
     * card list counts as failure, so the cache keeps its previous cards.
     */
    public static boolean getAndSaveUserCards(final Context context) {

        try {
            Response<CardsResponse> cardsResponse = getRetrofit().create(CardsClient.class).getCards(getAuthorization(context)).execute();

            if (cardsResponse != null && cardsResponse.body() != null && cardsResponse.body().getCards() != null && !cardsResponse.body().getCards().isEmpty() && cardsResponse.code() == 200) {

                UserResponse userResponse = UserSession.getStoredUser(context);

                userResponse.getUser().setUserCards(cardsResponse.body());

                EmplazamientoStorage.saveUser(context, userResponse);

                return true;
            } else {
                if (cardsResponse == null) {
                    Log.e(TAG, "onGetAndSaveUserCards | response is null");
                } else if (cardsResponse.body() == null) {
                    Log.e(TAG, "onGetAndSaveUserCards | responseBody is null");
                } else {
                    // If the body's card list is null, size throws, and the outer catch logs the
                    // exception and returns false.
                    Log.d(TAG, "onGetAndSaveUserCards | " + cardsResponse.body().getCards().size());
                    Log.e(TAG, "onGetAndSaveUserCards | response code " + cardsResponse.code());
                }
                return false;
            }

        } catch (Exception ex) {
            try {

                Log.e(TAG, "onGetAndSaveUserCards | Exception ", ex);

            } catch (Exception e) {
                Log.e(TAG, "onGetAndSaveUserCards | Exception ", e);
            }

            return false;
        }
    }

    /**
     * Builds an HTTP Basic header value from the stored user's email and password, or returns null
     * when no user is stored, and callers then send that null. Example: email user and password
     * pass give Basic dXNlcjpwYXNz.
     */
    public static String getAuthorization(final Context context) {
        String result;
        try {
            UserResponse userResponse = UserSession.getStoredUser(context);
            String combinedUserPass = (userResponse.getUser().getEmailAddress() + ":" + userResponse.getUser().getPassword());
            result = "Basic " + Base64.encodeToString(combinedUserPass.getBytes(), Base64.DEFAULT);
            // Base64.DEFAULT ends its output with a line feed and wraps long output, but a header
            // value must be one line, so every line feed is removed.
            result = String.valueOf(result).replace("\n", "");
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * Builds a new Retrofit on every call for the Parse REST API, using the client from HttpClient
     * and Gson for JSON; a system property can replace the default base URL.
     */
    public static Retrofit getParseRetrofit() {
        String baseUrl = System.getProperty("es.dalrelio.pdr.parse_url", "https://api.parse.com");

        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClient.getRetrofitHttpClient())
                .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();

        return retrofit;
    }

    /**
     * Same construction for the charging-point backend; nothing is cached, so each request gets a
     * fresh Retrofit.
     */
    public static Retrofit getRetrofit() {
        String baseUrl = System.getProperty("es.dalrelio.pdr.server_url", "https://www.charging-service.example");

        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpClient.getRetrofitHttpClient())
                .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();

        return retrofit;
    }

    /**
     * Sends the credentials and, when the server answers 200 with a user marked valid, records the
     * session and returns whether saving the user succeeded. Any other answer or exception returns
     * false.
     */
    public static boolean login(final Context context, final String userEmail, final String password) {


        try {

            Log.d(TAG, "onLogin | with user: " + userEmail);

            LoginUserClient loginClient = getRetrofit().create(LoginUserClient.class);
            LoginUserClientBody loginUserClientBody = new LoginUserClientBody(userEmail, password);
            Call<UserResponse> loginUserResponse = loginClient.login(loginUserClientBody);
            Log.d(TAG, "onLogin | loginUserClientBody " + loginUserClientBody.toString());
            Log.d(TAG, "onLogin | response request " + loginUserResponse.request());
            Response<UserResponse> userResponse = loginUserResponse.execute();

            if (userResponse != null && userResponse.body() != null && userResponse.body().getUser() != null && userResponse.code() == 200 && userResponse.body().getValid()) {
                Log.d(TAG, "onLogin | response correct");
                PrefsHelper.putString("com.fiveflamesmobile.ibil.user_id", userResponse.body().getUser().getUserId().toString());
                PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_notifications_on", true);

                StationFilter.setDefaultFilters();

                // The password is set on the user before saving so that getAuthorization can later
                // rebuild the Basic header from the stored user.
                userResponse.body().getUser().setPassword(password);

                // The registration result is ignored, so a failed push registration does not fail
                // the login.
                registerForPushNotificationsWithUserName(context, userResponse.body().getUser().getUserId().toString(), "charging_point_status");

                return EmplazamientoStorage.saveUser(context, userResponse.body());
            } else {
                if (userResponse == null) {
                    Log.e(TAG, "onLogin | response is null");
                } else if (userResponse.body() == null) {
                    Log.e(TAG, "onLogin | responseBody is null");
                } else {
                    Log.d(TAG, "onLogin | " + userResponse.body().getUser());
                    Log.e(TAG, "onLogin | response code " + userResponse.code());
                }
            }
        } catch (Exception ex) {
            try {
                Log.e(TAG, "onLogin | Error", ex);

            } catch (Exception e) {
                Log.e(TAG, "onLogin | Error", e);
            }
            return false;
        }

        Log.d(TAG, "onLogin | login Failed");

        return false;
    }

    /**
     * Requests a reservation of one terminal at one station; true only for HTTP 200 with a
     * non-null body, false for any other answer or exception.
     */
    public static boolean makeReservation(final Context context, int emplazamientoId, int terminalId) {
        try {
            Response<Object> reservationResponse = getRetrofit().create(ReservationClient.class).makeReservation(getAuthorization(context), new ReservationPost(emplazamientoId, terminalId)).execute();
            if (reservationResponse != null && reservationResponse.body() != null && reservationResponse.code() == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Registers the saved GCM token with Parse for this user and notification type. Without a
     * saved token no request is made and the result is false.
     */
    public static boolean registerForPushNotificationsWithUserName(final Context context, final String userId, final String notificationType) {
        String gcmToken = PrefsHelper.getString("com.fiveflamesmobile.ibil.gcm_token", null);
        if (gcmToken != null) {
            try {
                PushRegistrationBody pushRegistrationBody = PushRegistrationBody.create("android", userId, notificationType, context.getString(R.string.sender_id), gcmToken, "gcm");
                Response<Object> registerForNotificationsResponse = getParseRetrofit().create(NotificationUserClient.class).registerForNotifications(pushRegistrationBody).execute();
                // Only HTTP 201 counts as success; a 200 or any other code returns false.
                if (registerForNotificationsResponse.code() == 201) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                //ret false
            }
        }
        return false;
    }

    /**
     * Queries each terminal of the station in turn and writes every connector state into storage.
     * Returns false if any request failed with IOException. Empty or non-200 answers are skipped
     * and still leave true, and a station with no terminals returns true. Only IOException is
     * caught, so other exceptions and a null terminal list reach the caller.
     */
    public static boolean updateAndSaveTerminalStatus(final Context context, Emplazamiento emplazamiento) {
        boolean result = true;
        for (Terminal terminal : emplazamiento.getTerminals()) {
            // A new Retrofit and a new authorization header are built for each terminal.
            Call<TerminalStatusResponse> terminalStatusResponse = getRetrofit().create(StatusTerminalClient.class).getCards(getAuthorization(context), terminal.getId());
            try {
                Response<TerminalStatusResponse> terminalStatusResponseResponse = terminalStatusResponse.execute();


                if (terminalStatusResponseResponse != null && terminalStatusResponseResponse.body() != null && terminalStatusResponseResponse.body().getEstados() != null && terminalStatusResponseResponse.body().getEstados().length != 0 && terminalStatusResponseResponse.code() == 200) {

                    //connector states start at index 0 but connector ids start at index 1
                    for (int i = 0; i < terminalStatusResponseResponse.body().getEstados().length; i++) {
                        // Example: states [A, B] set connector 1 to A and connector 2 to B, keyed
                        // by the terminal id from the response rather than the loop's terminal.
                        EmplazamientoStorage.updateConnectorState(context, terminalStatusResponseResponse.body().getIdTerminal(), i + 1, terminalStatusResponseResponse.body().getEstados()[i]);
                    }
                }
            } catch (IOException ex) {
                result = false;
            }
        }
        return result;
    }

}
