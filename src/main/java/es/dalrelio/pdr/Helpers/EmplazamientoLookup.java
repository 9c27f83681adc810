package es.dalrelio.pdr.Helpers;

import b.a.a.a.b_2;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.state.AppState;

/**
 * Convenience methods for getting data from the Emplazamientos.
 */
public class EmplazamientoLookup {

    /**
     * Each lookup returns null on any exception, including a null AppState.emplazamientosResponse.
     */
    public static Emplazamiento findByCoordinates(double latitud, double longitud) {
        try {
            // The matcher takes longitude first, the reverse of this method's parameter order.
            return (Emplazamiento) b_2.a(AppState.emplazamientosResponse.getEmplazamientos()).a(CoordinatesMatcher.byCoordinates(longitud, latitud)).b();
        } catch (Exception e) {
            return null;
        }
    }

    public static Emplazamiento findById(int id) {
        try {
            return (Emplazamiento) b_2.a(AppState.emplazamientosResponse.getEmplazamientos()).a(EmplazamientoIdMatcher.byId(id)).b();
        } catch (Exception e) {
            return null;
        }
    }

    public static Emplazamiento findByIdAndLinked(int id, boolean linked) {
        try {
            return (Emplazamiento) b_2.a(AppState.emplazamientosResponse.getEmplazamientos()).a(EmplazamientoIdLinkedMatcher.byIdAndLinked(id, linked)).b();
        } catch (Exception e) {
            return null;
        }
    }

    //Coordenadas
    static boolean matchesCoordinates(double longitud, double latitud, Emplazamiento emplazamiento) {
        // Exact double equality, so 43.3 and 43.3000001 do not match.
        return ((emplazamiento.getLongitud() == longitud) && (emplazamiento.getLatitud() == latitud));
    }
    //Id
    static boolean hasTerminalWithId(int terminalId, Emplazamiento emplazamiento) {
        // True when at least one terminal of the site has this id.
        return b_2.a(emplazamiento.getTerminals()).a(TerminalIdMatcher.byId(terminalId)).a((Object) null) != null;
    }

    static boolean matchesTerminalId(int terminalId, Terminal terminal) {
        return terminal.getId() == terminalId;
    }
    //IdAndLinked
    static boolean matchesIdAndLinked(int id, boolean linked, Emplazamiento emplazamiento) {
        // getVinculado() is compared with equals, so a null value throws NullPointerException.
        return emplazamiento.getId() == id && emplazamiento.getVinculado().equals(linked);
    }
}
