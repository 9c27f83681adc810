/*
 * Builds the list of charging stations shown to the user from the stations held in
 * AppState.emplazamientosResponse, driven by preferences read through PrefsHelper.
 * getFilteredStations first calls filterByDistance, which writes each station's user distance and
 * keeps those inside the radius, then runs stages for states, connector types, location types, own
 * terminals and charge types, each removing from or adding to the same list. The predicate classes
 * in this package call back into the package-private helpers here. Every preference is read with
 * the same default that setDefaultFilters writes, so the getters and that method must change
 * together.
 */
package es.dalrelio.pdr.Helpers;

import android.location.Location;

import query.list.stream.core.ListQuery;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;
import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class StationFilter {
    /**
     * Returns null, not an empty list, when there is no response or station list, or when the
     * stages leave nothing, because removeDuplicates maps null and empty input to null. A null
     * location is allowed: filterByDistance then skips distance filtering.
     */
    public static List<Emplazamiento> getFilteredStations(Location location) {
        List<Emplazamiento> emplazamientos = null;

        // This early return passes null to removeDuplicates, so the caller gets null;
        // filterByDistance is only reached once the response and its list are known to exist.
        if (AppState.emplazamientosResponse == null || AppState.emplazamientosResponse.getEmplazamientos() == null) {
            return removeDuplicates(emplazamientos);
        }

        // A failure here is printed and leaves emplazamientos null, so every later stage is
        // skipped by its null check and the method returns null.
        try {
            emplazamientos = filterByDistance(location);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Estados (start)
        try {
            if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

                // Both arrays come from the same three state preferences, one per enabled value
                // and one per disabled value; with all three enabled the excluded array is empty
                // and this stage does nothing.
                int[] estadosExcluidos = excludedStates();
                int[] estadosIncluidos = includedStates();

                if (estadosExcluidos != null && !ArrayUtils.isEmpty(estadosExcluidos)) {

                    // El filtro no está vacío, quitamos los elementos que están excluidos.
                    ListQuery<Emplazamiento> excluidos = ListQuery.from(emplazamientos)
                            .where(StateFilterPredicate.create(estadosExcluidos));

                    // Both match lists are taken from the list before any removal, so the
                    // removeAll and addAll that follow do not change which stations each list
                    // holds.
                    List<Emplazamiento> emplazamientosExcluidos = excluidos.toList();

                    if (estadosIncluidos != null && !ArrayUtils.isEmpty(estadosIncluidos)) {

                        ListQuery<Emplazamiento> incluidos = ListQuery.from(emplazamientos)
                                .where(EmplazamientoIdSetFilter.ofIds(estadosIncluidos));

                        List<Emplazamiento> emplazamientosIncluidos = incluidos.toList();

                        // A station matched by both lists is kept but moved to the end, and an
                        // included station already present is appended again; removeDuplicates at
                        // the return collapses these. Example: list [A, B, C], excluded matches
                        // [B], included matches [A, B]: removeAll gives [A, C], addAll gives [A,
                        // C, A, B], and the final result is [A, C, B].
                        emplazamientos.removeAll(emplazamientosExcluidos);
                        emplazamientos.addAll(emplazamientosIncluidos);
                    } else {
                        // Si solo hay elementos excluidos, directamente los quitamos directamente
                        // de la lista.
                        emplazamientos.removeAll(emplazamientosExcluidos);
                    }
                }

            }
        } catch (Exception e) {
            // An exception in any stage is only printed; the list moves on to the next stage as
            // this one left it, which may be part-way through.
            e.printStackTrace();
        }
        // Estados (end)

        // Tipo de conectores (start)
        try {
            if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

                // Same pairing as the state stage, over the four connector preferences. Example:
                // only chademo disabled gives excluded [9] and included [1, the normal types, the
                // rapid types].
                int[] tiposExcluidos = excludedConnectorTypes();
                int[] tiposIncluidos = includedConnectorTypes();

                if (tiposExcluidos != null && !ArrayUtils.isEmpty(tiposExcluidos)) {

                    // El filtro no está vacío, quitamos los elementos que están excluidos.
                    ListQuery<Emplazamiento> excluidos = ListQuery.from(emplazamientos)
                            .where(EmplazamientoIdFilter.ofIds(tiposExcluidos));

                    List<Emplazamiento> emplazamientosExcluidos = excluidos.toList();

                    if (tiposIncluidos != null && !ArrayUtils.isEmpty(tiposIncluidos)) {

                        ListQuery<Emplazamiento> incluidos = ListQuery.from(emplazamientos)
                                .where(EmplazamientoIdListFilter.ofIds(tiposIncluidos));

                        List<Emplazamiento> emplazamientosIncluidos = incluidos.toList();

                        // Los emplazamientos que no tengan ningún tarminal con conectores del tipo mostrado, no se visualizarán.
                        emplazamientos.removeAll(emplazamientosExcluidos);
                        emplazamientos.addAll(emplazamientosIncluidos);
                    } else {
                        // Si solo hay elementos excluidos, directamente los quitamos directamente
                        // de la lista.
                        emplazamientos.removeAll(emplazamientosExcluidos);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //  Tipo de conectores (end)

        // Tipos de estaciones (start)
        try {
            if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

                // Only an exclusion list is used for location types, so a station with a disabled
                // type is removed and nothing is added back.
                String[] tiposEstacionesExcluidas = excludedStationTypes();

                if (tiposEstacionesExcluidas != null && !ArrayUtils.isEmpty(tiposEstacionesExcluidas)) {

                    ListQuery<Emplazamiento> stationTypeToRemove = ListQuery.from(emplazamientos)
                            .where(EmplazamientoNameSetFilter.ofNames(tiposEstacionesExcluidas));

                    List<Emplazamiento> emplazamientosExcluidos = stationTypeToRemove.toList();
                    emplazamientos.removeAll(emplazamientosExcluidos);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tipos de estacionaes (end)


        // Mis terminales (start)
        try {
            if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

                // The stage acts only when this preference is false, then removing the stations
                // EmplazamientoValidFilter matches; at its default of true the list passes through
                // unchanged.
                boolean filtrarMisTerminales = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_my_terminals", true);

                if (!filtrarMisTerminales) {

                    ListQuery<Emplazamiento> noValidos = ListQuery.from(emplazamientos).where(EmplazamientoValidFilter.getInstance());
                    List<Emplazamiento> emplazamientosNoValidos = noValidos.toList();

                    emplazamientos.removeAll(emplazamientosNoValidos);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mis terminales (end)

        // Tipos de recarga a mostrar (start)
        try {
            if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

                // Unlike the other stages, the excluded side is not driven by preferences. It is
                // the fixed key list from allChargeTypeKeys, and the preferences only choose what
                // is added back.
                String[] categoriasExcluidas = allChargeTypeKeys();
                // When every charge-type preference is off, this array is empty and the else
                // branch simply removes the stations matched against all six keys.
                String[] categoriasIncluidas = includedChargeTypes();

                // allChargeTypeKeys always returns six keys, so this check always passes and the
                // charge-type stage runs on every call.
                if (categoriasExcluidas != null && !ArrayUtils.isEmpty(categoriasExcluidas)) {

                    ListQuery<Emplazamiento> excluded = ListQuery.from(emplazamientos)
                            .where(EmplazamientoNameFilter.ofNames(categoriasExcluidas));

                    List<Emplazamiento> emplazamientosExcluidos = excluded.toList();

                    if (categoriasIncluidas != null && !ArrayUtils.isEmpty(categoriasIncluidas)) {

                        ListQuery<Emplazamiento> included = ListQuery.from(emplazamientos)
                                .where(EmplazamientoNameListFilter.ofNames(categoriasIncluidas));

                        List<Emplazamiento> emplazamientosIncluidos = included.toList();

                        emplazamientos.removeAll(emplazamientosExcluidos);
                        // As in the other stages, addAll can append stations that are still in the
                        // list; the final removeDuplicates handles them.
                        emplazamientos.addAll(emplazamientosIncluidos);
                    } else {
                        // No hay categorías incluidas, por lo que directamente eliminamos las
                        // excluidas.
                        emplazamientos.removeAll(emplazamientosExcluidos);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tipos de recarga a mostrar (end)

        return removeDuplicates(emplazamientos);
    }

    /**
     * Keeps the first occurrence of each station in input order, checking each one against the
     * stations kept so far with EmplazamientoEqualsFilter, so the work grows with the square of
     * the list size. Null or empty input yields null, not an empty list.
     */
    private static List<Emplazamiento> removeDuplicates(List<Emplazamiento> emplazamientos) {
        List<Emplazamiento> resultado = null;

        if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

            resultado = new ArrayList<>();

            for (Emplazamiento emplazamiento : emplazamientos) {
                ListQuery<Emplazamiento> contains = ListQuery.from(resultado)
                        .where(EmplazamientoEqualsFilter.of(emplazamiento));

                boolean elementoEnElLista = contains.any();

                if (!elementoEnElLista) {
                    resultado.add(emplazamiento);
                }
            }
        }

        return resultado;
    }

    /**
     * Writes the defaults that the getters in this class assume: radius 10000 and every boolean
     * true, except the two interoperability keys, which are stored false. Changing a value here
     * without changing the matching getter default makes a reset differ from a fresh install.
     */
    public static void setDefaultFilters() {
        PrefsHelper.putInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000);

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_state_libre", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_state_ocupado", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_state_no_disponible", true);

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_f", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_2", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_chademo", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_type_combo2", true);

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_my_terminals", true);

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_estacion_servicio", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_supermercado", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_via_publica", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_restaurantes", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_parking", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_parque_tecnologico", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_concesionario", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_centro_comercial", true);

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_rapida", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_rapida_proximamente", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_normal", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_normal_proximamente", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_moto", true);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_motos_proximamente", true);

        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_normal", false);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_rapida", false);
    }

    /**
     * Inclusive bound: with a radius of 10000, a station whose stored distance is exactly 10000 is
     * kept. The stored distance is compared as it is, with no unit conversion.
     */
    static boolean isWithinDistance(int ratio, Emplazamiento emplazamiento) {
        return (emplazamiento.getUserdistance() <= ratio);
    }

    static boolean isLinked(Emplazamiento emplazamiento) {
        return (emplazamiento.getVinculado());
    }

    /**
     * Two stations count as the same only when both their ids and their linked flags are equal by
     * equals.
     */
    static boolean isSameLinkedStation(Emplazamiento emp1, Emplazamiento emp2) {
         return (emp2.getId().equals(emp1.getId()) && emp2.getVinculado().equals(emp1.getVinculado()));
    }

    /**
     * Reads the radius preference (default 10000) and writes the computed distance onto every
     * station of the shared response before filtering, so those objects keep the latest distance
     * even when they are filtered out. With no location, no distances are written and the whole
     * station list is returned as a new ArrayList.
     */
    public static List<Emplazamiento> filterByDistance(Location location) {

        int ratio = PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000);
        List<Emplazamiento> resultado = null;

        if (location != null && AppState.emplazamientosResponse != null
                && AppState.emplazamientosResponse.getEmplazamientos() != null) {

            double userLat = location.getLatitude();
            double userLon = location.getLongitude();

            // Every station gets its distance before the query runs, because
            // DistanceFilterPredicate only reads the stored value.
            for (Emplazamiento emplazamiento : AppState.emplazamientosResponse.getEmplazamientos()) {
                // Agregamos la distancia del usuario a la estación antes del filtrado.
                emplazamiento.setUserdistance(DistanceCalculator.distanceKm(
                        userLat,
                        userLon,
                        emplazamiento.getLatitud(),
                        emplazamiento.getLongitud()
                ));
            }

            ListQuery<Emplazamiento> pipe = ListQuery
                    .from(AppState.emplazamientosResponse.getEmplazamientos())
                    .where(DistanceFilterPredicate.create(ratio));

            resultado = pipe.toList();

        } else {
            // Returns a copy of the response's list, so the later stages leave the stored list as
            // it is. Callers must have checked emplazamientosResponse for null first;
            // getFilteredStations does.
            resultado = new ArrayList<>(AppState.emplazamientosResponse.getEmplazamientos());
        }

        return resultado;
    }

    /**
     * Membership test of the connector's type code in the array; commons-lang's contains returns
     * false for a null or empty array.
     */
    static boolean hasConnectorType(int[] tipoExcluidos, Conector conector) {
        return ArrayUtils.contains(tipoExcluidos, conector.getTipoConector());
    }

    /**
     * True when at least one terminal passes the TerminalIdSetFilter built from the codes;
     * firstOrDefault(null) gives null when none match, which reads as false.
     */
    static boolean hasTerminalWithState2(int[] estadosExcluidos, Emplazamiento emplazamiento) {

        ListQuery<Terminal> pipe = ListQuery
                .from(emplazamiento.getTerminals())
                .where(TerminalIdSetFilter.ofIds(estadosExcluidos));

        Terminal terminal = pipe.firstOrDefault(null);
        return terminal != null;
    }

    /**
     * Finds a connector whose type code is in the array by chaining ConnectorTypePredicate into
     * hasConnectorType; no match gives null and so false.
     */
    static boolean hasConnectorOfType(int[] tiposExcluidos, Terminal terminal) {
        ListQuery<Conector> pipe = ListQuery
                .from(terminal.getConectores())
                .where(ConnectorTypePredicate.create(tiposExcluidos));

        Conector contains = pipe.firstOrDefault(null);
        return contains != null;
    }

    /**
     * Same shape as hasConnectorOfType, but connectors are matched by the ConectorIdFilter built
     * from the codes.
     */
    static boolean hasConnectorOfType2(int[] tipoExcluidos, Terminal terminal) {
        ListQuery<Conector> pipe = ListQuery
                .from(terminal.getConectores())
                .where(ConectorIdFilter.ofIds(tipoExcluidos));

        Conector contains = pipe.firstOrDefault(null);
        return contains != null;
    }

    /**
     * Collects codes for each disabled connector preference: 1 for type F,
     * AppState.normalConnectorTypes for type 2, 9 for chademo and AppState.rapidConnectorTypes for
     * combo2. includedConnectorTypes runs the same checks for enabled preferences, so each
     * preference feeds exactly one of the two arrays.
     */
    private static int[] excludedConnectorTypes() {
        int[] resultado = new int[0];

        boolean tipo1 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_f", true);

        if (!tipo1) {
            resultado = ArrayUtils.add(resultado, 1);
        }

        boolean tipo2 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_2", true);

        if (!tipo2) {
            resultado = ArrayUtils.addAll(resultado, AppState.normalConnectorTypes);
        }

        boolean tipochademo = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_chademo", true);

        if (!tipochademo) {
            resultado = ArrayUtils.add(resultado, 9);
        }

        boolean tipocombo = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_combo2", true);

        if (!tipocombo) {
            resultado = ArrayUtils.addAll(resultado, AppState.rapidConnectorTypes);
        }

        return resultado;
    }

    /**
     * Normalizes before an exact match: lowercase, then "á" to "a", then trim. Example: "RÁPIDA "
     * becomes "rápida ", then "rapida ", then "rapida", which equals the key "rapida". Lowercasing
     * first is what lets an upper-case Á be replaced too.
     */
    static boolean matchesChargeType(String[] categoriasExcluidas, Terminal terminal) {
        return ArrayUtils.contains(categoriasExcluidas, terminal.getTiporecarga()
                .toLowerCase()
                .replace("á", "a")
                .trim());
    }

    /**
     * With all four preferences at their default of true this gives [1, the normal types, 9, the
     * rapid types], and excludedConnectorTypes gives an empty array.
     */
    private static int[] includedConnectorTypes() {
        int[] resultado = new int[0];

        boolean tipo1 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_f", true);

        if (tipo1) {
            resultado = ArrayUtils.add(resultado, 1);
        }

        boolean tipo2 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_2", true);

        if (tipo2) {
            resultado = ArrayUtils.addAll(resultado, AppState.normalConnectorTypes);
        }

        boolean tipochademo = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_chademo", true);

        if (tipochademo) {
            resultado = ArrayUtils.add(resultado, 9);
        }

        boolean tipocombo = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_combo2", true);

        if (tipocombo) {
            resultado = ArrayUtils.addAll(resultado, AppState.rapidConnectorTypes);
        }

        return resultado;
    }

    /**
     * True when any terminal's normalized charge type is in the array, via
     * TerminalChargeTypePredicate and matchesChargeType.
     */
    static boolean hasTerminalWithChargeType(String[] categoriasExcluidas, Emplazamiento emplazamiento) {
        ListQuery<Terminal> pipe = ListQuery
                .from(emplazamiento.getTerminals())
                .where(TerminalChargeTypePredicate.create(categoriasExcluidas));

        Terminal terminal = pipe.firstOrDefault(null);
        return terminal != null;
    }

    /**
     * Same normalization as matchesChargeType, so any key list matched here, such as
     * allChargeTypeKeys, has to be lowercase, unaccented and trimmed.
     */
    static boolean matchesChargeTypeOfTerminal(String[] categoriasExcluidas, Terminal terminal) {
        return ArrayUtils.contains(categoriasExcluidas, terminal.getTiporecarga()
                .toLowerCase()
                .replace("á", "a")
                .trim());
    }

    /**
     * The libre preference contributes code 1, and the ocupado and no_disponible preferences add
     * AppState.busyConnectorStates and AppState.unavailableConnectorStates. Example: only ocupado
     * off gives excluded = the busy states and included = [1] plus the unavailable states.
     */
    private static int[] excludedStates() {
        int[] resultado = new int[0];

        boolean freeEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_libre", true);

        if (!freeEnabled) {
            resultado = ArrayUtils.add(resultado, 1);
        }

        boolean busyEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_ocupado", true);

        if (!busyEnabled) {
            resultado = ArrayUtils.addAll(resultado, AppState.busyConnectorStates);
        }

        boolean unavailableEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_no_disponible", true);

        if (!unavailableEnabled) {
            resultado = ArrayUtils.addAll(resultado, AppState.unavailableConnectorStates);
        }

        return resultado;
    }

    /**
     * True when some terminal has a connector whose type code is in the array, chaining
     * ConnectorTypeTerminalPredicate into hasConnectorOfType.
     */
    static boolean hasConnectorTypeTerminal(int[] types, Emplazamiento emplazamiento) {
        ListQuery<Terminal> pipe = ListQuery
                .from(emplazamiento.getTerminals())
                .where(ConnectorTypeTerminalPredicate.create(types));

        Terminal contains = pipe.firstOrDefault(null);
        return contains != null;
    }

    /**
     * Like hasTerminalWithChargeType, but goes through TerminalChargeTypeFilterPredicate and
     * matchesChargeTypeOfTerminal.
     */
    static boolean hasTerminalWithChargeTypeName(String[] categoriasExcluidas, Emplazamiento emplazamiento) {
        ListQuery<Terminal> pipe = ListQuery
                .from(emplazamiento.getTerminals())
                .where(TerminalChargeTypeFilterPredicate.create(categoriasExcluidas));

        Terminal terminal = pipe.firstOrDefault(null);
        return terminal != null;
    }

    /**
     * Mirror of excludedStates for enabled preferences; with all three at their default of true it
     * returns [1, the busy states, the unavailable states].
     */
    private static int[] includedStates() {
        int[] resultado = new int[0];

        boolean freeEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_libre", true);

        if (freeEnabled) {
            resultado = ArrayUtils.add(resultado, 1);
        }

        boolean busyEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_ocupado", true);

        if (busyEnabled) {
            resultado = ArrayUtils.addAll(resultado, AppState.busyConnectorStates);
        }

        boolean unavailableEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_no_disponible", true);

        if (unavailableEnabled) {
            resultado = ArrayUtils.addAll(resultado, AppState.unavailableConnectorStates);
        }

        return resultado;
    }

    /**
     * Same membership test on the connector type code as hasConnectorType.
     */
    static boolean hasConnectorType2(int[] tipoExcluidos, Conector conector) {
        return ArrayUtils.contains(tipoExcluidos, conector.getTipoConector());
    }

    /**
     * Chains ConnectorTypeFilterPredicate into hasConnectorOfType2, so a terminal counts when one
     * of its connectors passes ConectorIdFilter.
     */
    static boolean hasTerminalWithConnectorType2(int[] tipoExcluidos, Emplazamiento emplazamiento) {
        ListQuery<Terminal> pipe = ListQuery
                .from(emplazamiento.getTerminals())
                .where(ConnectorTypeFilterPredicate.create(tipoExcluidos));

        Terminal contains = pipe.firstOrDefault(null);
        return contains != null;
    }

    /**
     * A null location type gives false. The value is lowercased and trimmed but accents are not
     * mapped: " Parking" becomes "parking" and matches, but an accented value would not match an
     * unaccented key.
     */
    static boolean hasStationType(String[] categoriasExcluidas, Emplazamiento emplazamiento) {
        return emplazamiento.getTipoUbicacion() != null &&
                ArrayUtils.contains(categoriasExcluidas, emplazamiento.getTipoUbicacion()
                        .toLowerCase().trim());
    }

    /**
     * The values added are the location keys that are compared, not the preference names:
     * parque_tecnologico adds "cent_tecnologico" and concesionario adds "taller_conces". With all
     * eight preferences enabled it returns an empty array and the location stage is skipped.
     */
    private static String[] excludedStationTypes() {
        String[] resultado = new String[0];

        boolean serviceStationEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_estacion_servicio", true);

        if (!serviceStationEnabled) {
            resultado = ArrayUtils.add(resultado, "est_servicio");
        }

        boolean supermarketEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_supermercado", true);

        if (!supermarketEnabled) {
            resultado = ArrayUtils.add(resultado, "supermercado");
        }

        boolean publicEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_via_publica", true);

        if (!publicEnabled) {
            resultado = ArrayUtils.add(resultado, "via_publica");
        }

        boolean restaurantEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_restaurantes", true);

        if (!restaurantEnabled) {
            resultado = ArrayUtils.add(resultado, "restaurante");
        }

        boolean parkingEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_parking", true);

        if (!parkingEnabled) {
            resultado = ArrayUtils.add(resultado, "parking");
        }

        boolean techStationEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_parque_tecnologico", true);

        if (!techStationEnabled) {
            resultado = ArrayUtils.add(resultado, "cent_tecnologico");
        }

        boolean dealerEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_concesionario", true);

        if (!dealerEnabled) {
            resultado = ArrayUtils.add(resultado, "taller_conces");
        }

        boolean shopingCenterEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_centro_comercial", true);

        if (!shopingCenterEnabled) {
            resultado = ArrayUtils.add(resultado, "cent_comercial");
        }

        return resultado;
    }

    /**
     * Membership test of the connector's state code in the array; false for a null or empty array.
     */
    static boolean hasConnectorState(int[] estadosExcluidos, Conector conector) {
        return ArrayUtils.contains(estadosExcluidos, conector.getEstado());
    }

    /**
     * True when at least one terminal passes the TerminalIdFilter built from the state codes.
     */
    static boolean hasTerminalWithState(int[] estadosExcluidos, Emplazamiento emplazamiento) {
        ListQuery<Terminal> pipe = ListQuery
                .from(emplazamiento.getTerminals())
                .where(TerminalIdFilter.ofIds(estadosExcluidos));

        Terminal contains = pipe.firstOrDefault(null);
        return contains != null;
    }

    /**
     * True when one of the terminal's connectors passes the ConectorIdSetFilter built from the
     * state codes.
     */
    static boolean hasConnectorWithState(int[] estadosExcluidos, Terminal terminal) {
        ListQuery<Conector> pipe = ListQuery
                .from(terminal.getConectores())
                .where(ConectorIdSetFilter.ofIds(estadosExcluidos));

        Conector contains = pipe.firstOrDefault(null);
        return contains != null;
    }

    /**
     * Fixed list of the six charge-type keys. Its spelling must stay in step with
     * includedChargeTypes.
     */
    private static String[] allChargeTypeKeys() {
        String[] todosTipos = new String[0];
        todosTipos = ArrayUtils.add(todosTipos, "rapida");
        todosTipos = ArrayUtils.add(todosTipos, "rapidaprox");
        todosTipos = ArrayUtils.add(todosTipos, "normal");
        todosTipos = ArrayUtils.add(todosTipos, "normalprox");
        todosTipos = ArrayUtils.add(todosTipos, "motos");
        todosTipos = ArrayUtils.add(todosTipos, "motosprox");

        return todosTipos;
    }

    /**
     * Same membership test on the connector state as hasConnectorState.
     */
    static boolean hasConnectorState2(int[] estadosExcluidos, Conector conector) {
        return ArrayUtils.contains(estadosExcluidos, conector.getEstado());
    }

    /**
     * This overload takes a Terminal and checks its connectors with ConectorIdListFilter;
     * StateFilterPredicate calls the Emplazamiento overload instead.
     */
    static boolean hasTerminalWithState2(int[] estadosExcluidos, Terminal terminal) {
        ListQuery<Conector> pipe = ListQuery
                .from(terminal.getConectores())
                .where(ConectorIdListFilter.ofIds(estadosExcluidos));

        Conector contains = pipe.firstOrDefault(null);
        return contains != null;
    }

    /**
     * Each enabled preference adds its key, spelled as in allChargeTypeKeys; note that the moto
     * preference adds "motos". With all six on, the result equals allChargeTypeKeys in the same
     * order.
     */
    private static String[] includedChargeTypes() {
        String[] seleccion = new String[0];

        boolean fastAvailable = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_rapida", true);

        if (fastAvailable) {
            seleccion = ArrayUtils.add(seleccion, "rapida");
        }

        boolean fastSoon = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_rapida_proximamente", true);

        if (fastSoon) {
            seleccion = ArrayUtils.add(seleccion, "rapidaprox");
        }

        boolean normalAvailable = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_normal", true);

        if (normalAvailable) {
            seleccion = ArrayUtils.add(seleccion, "normal");
        }

        boolean normalSoon = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_normal_proximamente", true);

        if (normalSoon) {
            seleccion = ArrayUtils.add(seleccion, "normalprox");
        }

        boolean bikeAvailable = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_moto", true);

        if (bikeAvailable) {
            seleccion = ArrayUtils.add(seleccion, "motos");
        }

        boolean bikeSoon = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_motos_proximamente", true);

        if (bikeSoon) {
            seleccion = ArrayUtils.add(seleccion, "motosprox");
        }

        return seleccion;
    }
}
