/*
 * Holds process-wide static state that the app shares between screens. This includes the last user
 * location, filter profile ids, connector state and type code groups, the loaded stations response
 * with its loading and saving flags, and a table from connector type codes to text keys.
 */
package es.dalrelio.pdr.state;

import android.location.Location;

import es.dalrelio.pdr.Network.Responses.EmplazamientosResponse;

import java.util.HashMap;

public class AppState{
	private static Location lastLocation = null;
	/**
	 * When no location has been stored, each call returns a new Location at latitude 0, longitude
	 * 0 and does not store it.
	 */
	public static Location getLastLocation(){
		Location location;
		if (lastLocation != null) {
			location = lastLocation;
		} else {
			location = new Location("lastUserLocation");
			location.setLatitude(0);
			location.setLongitude(0);
		}
		return location;
	}
	public static void setLastLocation(Location location){lastLocation = location;}

	//// Filter params

	// Filter profiles
	public static int filterAll = 0;
	public static int filterNormal = 1;
	public static int filterFast = 2;
	public static int filterMotorbike = 3;
	public static int filterCombo = 4;

	// Profiles
	public static final int[] busyConnectorStates = {2, 3, 5};
	/**
	 * Code groups used to classify connectors; reservedConnectorState (3) is also in
	 * busyConnectorStates.
	 */
	public static final int[] unavailableConnectorStates = {0, 4, 6};
	public static final int[] rapidConnectorTypes = {0, 6};
	public static final int[] normalConnectorTypes = {2, 3, 7, 8};

	public static EmplazamientosResponse emplazamientosResponse;

	public static int reservedConnectorState = 3;
	public static boolean loadingEmplazamientos = false;

	// Connectors names
	public static final HashMap<Integer, String> connectorTypeNames = new HashMap<Integer, String>();

	static {
		connectorTypeNames.put(0, "FILTER_DETAILS_CONNECTOR_TYPE_COMBO2_IEC_62196-3");
		connectorTypeNames.put(1, "FILTER_DETAILS_CONNECTOR_TYPE_TYPE_F");
		connectorTypeNames.put(2, "FILTER_DETAILS_CONNECTOR_TYPE_TYPE2_IEC_62196-1");
		connectorTypeNames.put(3, "FILTER_DETAILS_CONNECTOR_TYPE_TYPE2_IEC_62196-2");
		connectorTypeNames.put(6, "FILTER_DETAILS_CONNECTOR_TYPE_COMBO2_IEC_62196-3");
		connectorTypeNames.put(7, "FILTER_DETAILS_CONNECTOR_TYPE_TYPE2_IEC_62196-1");
		connectorTypeNames.put(8, "FILTER_DETAILS_CONNECTOR_TYPE_TYPE2_IEC_62196-2");
		connectorTypeNames.put(9, "FILTER_DETAILS_CONNECTOR_TYPE_CHADEMO");
	}

	public static boolean savingEmplazamientos = false;
}
