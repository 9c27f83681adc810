/*
 * Builds the JSON body that NotificationUserClient posts to register a device for pushes. Gson
 * writes each field under its own name except gcmSenderId, which goes out as "GCMSenderId", and
 * the single notification type becomes a one-element channels array.
 */
package es.dalrelio.pdr.Helpers;

import com.google.gson.annotations.SerializedName;

public class PushRegistrationBody {

    private String deviceType;
    private String user;
    private String[] channels;
    @SerializedName("GCMSenderId")
    private String gcmSenderId;
    private String deviceToken;
    private String pushType;

    public static PushRegistrationBody create(String deviceType, String userId, String notificationType, String senderId, String token, String pushType) {
        PushRegistrationBody body = new PushRegistrationBody();
        body.deviceType = deviceType;
        body.user = userId;
        body.channels = new String[]{notificationType};
        body.gcmSenderId = senderId;
        body.deviceToken = token;
        body.pushType = pushType;
        return body;
    }
}
