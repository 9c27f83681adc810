/*
 * Stores the emplazamientos response and per-user responses as Java-serialized objects in
 * app-private files, and edits connector states in the cached emplazamiento data.
 * updateConnectorState finds the emplazamiento through EmplazamientoLookup and changes its
 * connectors. It then has saveEmplazamientos write AppState.emplazamientosResponse and refresh
 * AppState, and posts a reload event. Reads return null on any failure, so callers cannot tell a
 * missing file from an unreadable one. The emplazamientos file has a fixed name, and each user
 * file is named after the user id.
 */
package es.dalrelio.pdr.Helpers;

import android.content.Context;

import es.dalrelio.pdr.Network.Responses.EmplazamientosResponse;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.SerializeObjects.UserResponse;
import es.dalrelio.pdr.state.AppState;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.greenrobot.eventbus.EventBus;

public class EmplazamientoStorage {

    /**
     * Reads the "emplazamientos" file. A different stored type fails the cast and yields null.
     */
    public static EmplazamientosResponse readEmplazamientos(Context context) {

        EmplazamientosResponse result;
        try {
            try (FileInputStream fis = context.openFileInput("emplazamientos");
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                result = (EmplazamientosResponse) ois.readObject();
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    public static void updateConnectorState(Context context, final int terminalId, final int connectorId, final int state) {

        // With no cached response, there is nothing to update or save.
        if (AppState.emplazamientosResponse == null) return;

        try {

            boolean updatedStatus = false;
            // The lookup reads AppState.emplazamientosResponse and yields null for an unknown
            // terminal id or on any failure.
            Emplazamiento emplazamiento = EmplazamientoLookup.findByTerminalId(terminalId);

            if (null != emplazamiento) {

                if (emplazamiento.getTerminals() != null) {

                    // The terminal id is checked again because one emplazamiento can hold several
                    // terminals.
                    for (Terminal t : emplazamiento.getTerminals()) {

                        //Solo la terminal elegida
                        if (t.getId() == terminalId) {

                            //Si modo recarga 0 actualizo cualquier conector

                            //recorro todos los conectores
                            for(Conector connector: t.getConectores()) {
                                // In mode 0 every connector of the terminal gets the new state.
                                // Otherwise only the connector whose id equals connectorId does.
                                if (t.getModoRecarga() == 0) {
                                    connector.setEstado(state);
                                    updatedStatus = true;
                                }
                                else{
                                    //Actualizo solo el conector indicado
                                    if (connector.getId() == connectorId) {
                                        // For example, with modoRecarga 1 and connectorId 2, only
                                        // the connector with id 2 takes the new state.
                                        connector.setEstado(state);
                                        updatedStatus = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The save and the reload event happen only if some connector changed. An unknown
            // terminal or connector id leaves both the file and the subscribers untouched.
            if (updatedStatus) {
                saveEmplazamientos(context, AppState.emplazamientosResponse);

                // Posted as a plain string, which subscribers match by its value.
                EventBus.getDefault().post("com.fiveflamesmobile.ibil.event_bus_reload_emplazamientos");
            }
        } catch (Exception e) {

        }
    }

    /**
     * AppState.savingEmplazamientos works as an in-progress flag. A call that finds it set writes nothing,
     * clears it and returns false. Every exit leaves it false.
     */
    public static boolean saveEmplazamientos(final Context context, EmplazamientosResponse emplazamientosResponse) {

        try {
            if (!AppState.savingEmplazamientos) {
                AppState.savingEmplazamientos = true;

                // The old file is removed before writing, so if the write then fails, the previous
                // contents are gone.
                context.deleteFile("emplazamientos");
                try (FileOutputStream fos = context.openFileOutput("emplazamientos", Context.MODE_PRIVATE);
                     ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                    oos.writeObject(emplazamientosResponse);
                }

                // AppState is updated only after the write completes, which keeps the cache in
                // step with the file.
                AppState.emplazamientosResponse = emplazamientosResponse;

                AppState.savingEmplazamientos = false;
            } else {
                AppState.savingEmplazamientos = false;
                return false;
            }
        } catch (Exception e) {
            AppState.savingEmplazamientos = false;
            return false;
        }

        return true;
    }

    //USER
    public static boolean saveUser(final Context context, UserResponse userResponse) {
        // Stays false if userResponse, its user or its user id is null, or if writing fails,
        // because every exception is caught.
        boolean result = false;

        try {

            // The file name is the user id's string form, the same key that readUser receives from
            // UserSession through the stored preference.
            context.deleteFile(userResponse.getUser().getUserId().toString());
            try (FileOutputStream fos = context.openFileOutput(userResponse.getUser().getUserId().toString(), Context.MODE_PRIVATE);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(userResponse);
            }

            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean deleteStoredFile(final Context context, final String fileName) {
        // Always returns true. deleteFile's own result is not passed on.
        context.deleteFile(fileName);
        return true;
    }

    public static UserResponse readUser(Context context, String userId) {

        UserResponse result;
        try {
            // Any failure, including an absent file, is caught and returns null.
            try (FileInputStream fis = context.openFileInput(userId);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                result = (UserResponse) ois.readObject();
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }
}
