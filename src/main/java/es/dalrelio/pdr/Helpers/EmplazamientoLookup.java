/*
 * Searches the emplazamiento list cached in AppState.emplazamientosResponse, using ListQuery with
 * this package's matcher predicates. Those predicates call back into the package-private matches
 * methods here. Each find method returns the first match, or null when any exception occurs, such
 * as when AppState.emplazamientosResponse is null.
 */
package es.dalrelio.pdr.Helpers;

import query.list.stream.core.ListQuery;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.state.AppState;

/**
 * Convenience methods for getting data from the Emplazamientos.
 */
public class EmplazamientoLookup {

    /**
     * The parameters arrive latitude first, but the matcher takes longitude first, which is why
     * the call passes them in swapped order.
     */
    public static Emplazamiento findByCoordinates(double latitud, double longitud) {
        try {
            return (Emplazamiento) ListQuery.from(AppState.emplazamientosResponse.getEmplazamientos()).where(CoordinatesMatcher.byCoordinates(longitud, latitud)).first();
        } catch (Exception e) {
            return null;
        }
    }

    public static Emplazamiento findByTerminalId(int id) {
        try {
            return (Emplazamiento) ListQuery.from(AppState.emplazamientosResponse.getEmplazamientos()).where(EmplazamientoIdMatcher.byId(id)).first();
        } catch (Exception e) {
            return null;
        }
    }

    public static Emplazamiento findByIdAndLinked(int id, boolean linked) {
        try {
            return (Emplazamiento) ListQuery.from(AppState.emplazamientosResponse.getEmplazamientos()).where(EmplazamientoIdLinkedMatcher.byIdAndLinked(id, linked)).first();
        } catch (Exception e) {
            return null;
        }
    }

    //Coordenadas
    static boolean matchesCoordinates(double longitud, double latitud, Emplazamiento emplazamiento) {
        // Uses exact double equality, so 43.26 and 43.2600001 do not match.
        return ((emplazamiento.getLongitud() == longitud) && (emplazamiento.getLatitud() == latitud));
    }
    //Id
    static boolean hasTerminalWithId(int terminalId, Emplazamiento emplazamiento) {
        // True when some terminal in this emplazamiento has an id equal to terminalId.
        // firstOrDefault(null) turns the search into a plain existence test.
        return ListQuery.from(emplazamiento.getTerminals()).where(TerminalIdMatcher.byId(terminalId)).firstOrDefault(null) != null;
    }

    static boolean matchesTerminalId(int terminalId, Terminal terminal) {
        return terminal.getId() == terminalId;
    }
    //IdAndLinked
    static boolean matchesIdAndLinked(int id, boolean linked, Emplazamiento emplazamiento) {
        // getVinculado returns an object that is compared by equals with the boxed flag. If it is
        // null this throws, and the catch in findByIdAndLinked turns that into a null result.
        return emplazamiento.getId() == id && emplazamiento.getVinculado().equals(linked);
    }
}
