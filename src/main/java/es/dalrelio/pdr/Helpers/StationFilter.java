package es.dalrelio.pdr.Helpers;

import android.location.Location;

import b.a.a.a.b_2;
import es.dalrelio.pdr.SerializeObjects.Conector;
import es.dalrelio.pdr.SerializeObjects.Emplazamiento;
import es.dalrelio.pdr.SerializeObjects.Terminal;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;
import org.a.a.a.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the station list for display from the stations held in AppState, applying the saved
 * filter preferences in a fixed order of stages.
 */
public class StationFilter {
    /**
     * Returns null when there is no station data or when every station is filtered out, never an
     * empty list. Each stage catches its own exceptions, so a failing stage leaves the list as the
     * previous stage left it and the later stages still run.
     */
    public static List<Emplazamiento> getFilteredStations(Location location) {
        List<Emplazamiento> emplazamientos = null;

        // filterByDistance relies on this check, because its fallback branch reads the response
        // without a null test.
        if (AppState.emplazamientosResponse == null || AppState.emplazamientosResponse.getEmplazamientos() == null) {
            return removeDuplicates(emplazamientos);
        }

        try {
            // Distances are written onto the stations here, before any other stage. If this
            // throws, the list stays null and every later stage is skipped.
            emplazamientos = filterByDistance(location);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Estados (start)
        try {
            if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

                // Each state preference adds its values to exactly one of these two arrays. With
                // all states at their default true, the excluded array stays empty.
                int[] estadosExcluidos = excludedStates();
                int[] estadosIncluidos = includedStates();

                if (estadosExcluidos != null && !a_2.b(estadosExcluidos)) {

                    // El filtro no está vacío, quitamos los elementos que están excluidos.
                    b_2<Emplazamiento> excluidos = b_2.a(emplazamientos)
                            .a(StateFilterPredicate.create(estadosExcluidos));

                    List<Emplazamiento> emplazamientosExcluidos = excluidos.c();

                    if (estadosIncluidos != null && !a_2.b(estadosIncluidos)) {

                        b_2<Emplazamiento> incluidos = b_2.a(emplazamientos)
                                .a(EmplazamientoIdSetFilter.ofIds(estadosIncluidos));

                        List<Emplazamiento> emplazamientosIncluidos;

                        emplazamientosIncluidos = incluidos.c();

                        // Removal runs before addition, so a station matching both an excluded and
                        // an included state is kept. addAll can repeat stations still in the list;
                        // removeDuplicates at the end drops the repeats.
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
        // Estados (end)

        // Tipo de conectores (start)
        try {
            if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

                // Complementary arrays, as with states. Example: with only the first type
                // preference off, excluded is {1} and included holds the normal types, 9 and the
                // rapid types.
                int[] tiposExcluidos = excludedConnectorTypes();
                int[] tiposIncluidos = includedConnectorTypes();

                if (tiposExcluidos != null && !a_2.b(tiposExcluidos)) {

                    // El filtro no está vacío, quitamos los elementos que están excluidos.
                    b_2<Emplazamiento> excluidos = b_2.a(emplazamientos)
                            .a(EmplazamientoIdFilter.ofIds(tiposExcluidos));

                    List<Emplazamiento> emplazamientosExcluidos = excluidos.c();

                    if (tiposIncluidos != null && !a_2.b(tiposIncluidos)) {

                        b_2<Emplazamiento> incluidos = b_2.a(emplazamientos)
                                .a(EmplazamientoIdListFilter.ofIds(tiposIncluidos));

                        List<Emplazamiento> emplazamientosIncluidos = incluidos.c();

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

                String[] tiposEstacionesExcluidas = excludedStationTypes();

                // Only exclusion applies here: stations of disabled location types are removed and
                // nothing is added back.
                if (tiposEstacionesExcluidas != null && !a_2.a(tiposEstacionesExcluidas)) {

                    b_2<Emplazamiento> stationTypeToRemove = b_2.a(emplazamientos)
                            .a(EmplazamientoNameFilter.ofNames(tiposEstacionesExcluidas));

                    List<Emplazamiento> emplazamientosExcluidos = stationTypeToRemove.c();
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

                // Defaults to true, as in setDefaultFilters. Stations matched by
                // EmplazamientoValidFilter are removed only when the user turns this off.
                boolean filtrarMisTerminales = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_my_terminals", true);

                if (!filtrarMisTerminales) {

                    b_2<Emplazamiento> noValidos = b_2.a(emplazamientos).a(EmplazamientoValidFilter.getInstance());
                    List<Emplazamiento> emplazamientosNoValidos = noValidos.c();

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
                // the fixed key list from allStationTypeKeys, and the preferences only choose what
                // is added back.
                String[] categoriasExcluidas = allStationTypeKeys();
                String[] categoriasIncluidas = includedStationTypes();

                if (categoriasExcluidas != null && !a_2.a(categoriasExcluidas)) {

                    b_2<Emplazamiento> excluded = b_2.a(emplazamientos)
                            .a(EmplazamientoNameSetFilter.ofNames(categoriasExcluidas));

                    List<Emplazamiento> emplazamientosExcluidos = excluded.c();

                    if (categoriasIncluidas != null && !a_2.a(categoriasIncluidas)) {

                        b_2<Emplazamiento> included = b_2.a(emplazamientos)
                                .a(EmplazamientoNameListFilter.ofNames(categoriasIncluidas));

                        List<Emplazamiento> emplazamientosIncluidos = included.c();

                        emplazamientos.removeAll(emplazamientosExcluidos);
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
     * Keeps the first occurrence of each station and preserves the input order. Null or empty
     * input gives null, not an empty list.
     */
    private static List<Emplazamiento> removeDuplicates(List<Emplazamiento> emplazamientos) {
        List<Emplazamiento> resultado = null;

        if ((emplazamientos != null) && (!emplazamientos.isEmpty())) {

            resultado = new ArrayList<>();

            for (Emplazamiento emplazamiento : emplazamientos) {
                b_2<Emplazamiento> contains = b_2.a(resultado)
                        .a(EmplazamientoEqualsFilter.of(emplazamiento));

                boolean elementoEnElLista = contains.a();

                if (!elementoEnElLista) {
                    resultado.add(emplazamiento);
                }
            }
        }

        return resultado;
    }

    /**
     * Resets every filter preference read by this class. These values must match the defaults
     * passed to the getInt/getBoolean reads, or a reset and a fresh install would filter
     * differently.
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

        // Unlike the rest, these two keys are set to false, and no filter in this class reads
        // them.
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_normal", false);
        PrefsHelper.putBoolean("com.fiveflamesmobile.ibil.user_filter_interoperabilidad_rapida", false);
    }

    /**
     * Inclusive bound: a station exactly at the ratio is kept. It compares against the distance
     * set by filterByDistance, so that method must run first.
     */
    static boolean isWithinDistance(int ratio, Emplazamiento emplazamiento) {
        return (emplazamiento.getUserdistance() <= ratio);
    }

    /**
     * getVinculado() is unboxed here, so a null value throws NullPointerException.
     */
    static boolean isLinked(Emplazamiento emplazamiento) {
        return (emplazamiento.getVinculado());
    }

    /**
     * Both ids and both link flags must be equal. A null id or link flag on emp2 throws
     * NullPointerException.
     */
    static boolean isSameLinkedStation(Emplazamiento emp1, Emplazamiento emp2) {
         return (emp2.getId().equals(emp1.getId()) && emp2.getVinculado().equals(emp1.getVinculado()));
    }

    /**
     * The default radius of 10000 must stay equal to the one in setDefaultFilters. With no
     * location, the stations come back unfiltered and their stored distances are left unchanged.
     */
    public static List<Emplazamiento> filterByDistance(Location location) {

        int ratio = PrefsHelper.getInt("com.fiveflamesmobile.ibil.user_filter_ratio", 10000);
        List<Emplazamiento> resultado = null;

        if (location != null && AppState.emplazamientosResponse != null
                && AppState.emplazamientosResponse.getEmplazamientos() != null) {

            double userLat = location.getLatitude();
            double userLon = location.getLongitude();

            for (Emplazamiento emplazamiento : AppState.emplazamientosResponse.getEmplazamientos()) {
                // Agregamos la distancia del usuario a la estación antes del filtrado.
                emplazamiento.setUserdistance(DistanceCalculator.distanceKm(
                        userLat,
                        userLon,
                        emplazamiento.getLatitud(),
                        emplazamiento.getLongitud()
                ));
            }

            // This reads the userdistance written by the loop above. Running it before the loop
            // would compare stale or unset distances.
            b_2<Emplazamiento> pipe = b_2
                    .a(AppState.emplazamientosResponse.getEmplazamientos())
                    .a(DistanceFilterPredicate.create(ratio));

            resultado = pipe.c();

        } else {
            // Returns the response's own list. Callers must have checked emplazamientosResponse
            // for null first; getFilteredStations does.
            resultado = AppState.emplazamientosResponse.getEmplazamientos();
        }

        return resultado;
    }

    static boolean hasConnectorType(int[] tipoExcluidos, Conector conector) {
        // Same test as hasConnectorType2, so change both together.
        return a_2.b(tipoExcluidos, conector.getTipoConector());
    }

    /**
     * Overloaded with hasTerminalWithState2(int[], Terminal). StateFilterPredicate passes an
     * Emplazamiento, so its calls reach this one.
     */
    static boolean hasTerminalWithState2(int[] estadosExcluidos, Emplazamiento emplazamiento) {

        b_2<Terminal> pipe = b_2
                .a(emplazamiento.getTerminals())
                .a(TerminalStateFilter.ofStates(estadosExcluidos));

        Terminal terminal = pipe.a((Terminal) null);
        return terminal != null;
    }

    static boolean hasConnectorOfType(int[] tiposExcluidos, Terminal terminal) {
        b_2<Conector> pipe = b_2
                .a(terminal.getConectores())
                .a(ConnectorTypePredicate.create(tiposExcluidos));

        Conector contains = pipe.a((Conector) null);
        return contains != null;
    }

    static boolean hasConnectorOfType2(int[] tipoExcluidos, Terminal terminal) {
        b_2<Conector> pipe = b_2
                .a(terminal.getConectores())
                .a(ConectorIdFilter.ofIds(tipoExcluidos));

        Conector contains = pipe.a((Conector) null);
        return contains != null;
    }

    /**
     * Each of the four connector preferences adds its values here when it is off.
     * includedConnectorTypes adds the same values when the preference is on, so together the two
     * arrays cover the same set.
     */
    private static int[] excludedConnectorTypes() {
        int[] resultado = new int[0];

        boolean tipo1 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_f", true);

        if (!tipo1) {
            resultado = a_2.c(resultado, 1);
        }

        boolean tipo2 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_2", true);

        if (!tipo2) {
            resultado = a_2.a(resultado, AppState.normalConnectorTypes);
        }

        boolean tiposchuko = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_chademo", true);

        if (!tiposchuko) {
            resultado = a_2.c(resultado, 9);
        }

        boolean tipocombo = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_combo2", true);

        if (!tipocombo) {
            resultado = a_2.a(resultado, AppState.rapidConnectorTypes);
        }

        return resultado;
    }

    static boolean matchesChargeType(String[] categoriasExcluidas, Terminal terminal) {
        // Normalized before matching: " Rápida " becomes "rapida". An uppercase Á is lowercased
        // first, so it is replaced too. A null charge type throws NullPointerException.
        return a_2.b(categoriasExcluidas, terminal.getTiporecarga()
                .toLowerCase()
                .replace("á", "a")
                .trim());
    }

    private static int[] includedConnectorTypes() {
        int[] resultado = new int[0];

        boolean tipo1 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_f", true);

        if (tipo1) {
            resultado = a_2.c(resultado, 1);
        }

        boolean tipo2 = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_2", true);

        if (tipo2) {
            resultado = a_2.a(resultado, AppState.normalConnectorTypes);
        }

        boolean tiposchuko = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_chademo", true);

        if (tiposchuko) {
            resultado = a_2.c(resultado, 9);
        }

        boolean tipocombo = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_type_combo2", true);

        if (tipocombo) {
            resultado = a_2.a(resultado, AppState.rapidConnectorTypes);
        }

        return resultado;
    }

    static boolean hasTerminalWithChargeType(String[] categoriasExcluidas, Emplazamiento emplazamiento) {
        b_2<Terminal> pipe = b_2
                .a(emplazamiento.getTerminals())
                .a(TerminalChargeTypePredicate.create(categoriasExcluidas));

        Terminal terminal = pipe.a((Terminal) null);
        return terminal != null;
    }

    /**
     * Same normalization as matchesChargeType, so change both together.
     */
    static boolean matchesChargeTypeOfTerminal(String[] categoriasExcluidas, Terminal terminal) {
        return a_2.b(categoriasExcluidas, terminal.getTiporecarga()
                .toLowerCase()
                .replace("á", "a")
                .trim());
    }

    /**
     * Same complementary split as excludedConnectorTypes, applied to the three state preferences.
     */
    private static int[] excludedStates() {
        int[] resultado = new int[0];

        boolean acInputEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_libre", true);

        if (!acInputEnabled) {
            resultado = a_2.c(resultado, 1);
        }

        boolean dcInputEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_ocupado", true);

        if (!dcInputEnabled) {
            resultado = a_2.a(resultado, AppState.motorbikeConnectorTypes);
        }

        boolean dcWithPlugsEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_no_disponible", true);

        if (!dcWithPlugsEnabled) {
            resultado = a_2.a(resultado, AppState.fastConnectorTypes);
        }

        return resultado;
    }

    static boolean hasConnectorTypeTerminal(int[] types, Emplazamiento emplazamiento) {
        b_2<Terminal> pipe = b_2
                .a(emplazamiento.getTerminals())
                .a(ConnectorTypeTerminalPredicate.create(types));

        Terminal contains = pipe.a((Terminal) null);
        return contains != null;
    }

    static boolean hasTerminalWithChargeTypeName(String[] categoriasExcluidas, Emplazamiento emplazamiento) {
        b_2<Terminal> pipe = b_2
                .a(emplazamiento.getTerminals())
                .a(TerminalChargeTypeFilterPredicate.create(categoriasExcluidas));

        Terminal terminal = pipe.a((Terminal) null);
        return terminal != null;
    }

    private static int[] includedStates() {
        int[] resultado = new int[0];

        boolean acInputEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_libre", true);

        if (acInputEnabled) {
            resultado = a_2.c(resultado, 1);
        }

        boolean dcInputEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_ocupado", true);

        if (dcInputEnabled) {
            resultado = a_2.a(resultado, AppState.motorbikeConnectorTypes);
        }

        boolean dcWithPlugsEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_state_no_disponible", true);

        if (dcWithPlugsEnabled) {
            resultado = a_2.a(resultado, AppState.fastConnectorTypes);
        }

        return resultado;
    }

    static boolean hasConnectorType2(int[] tipoExcluidos, Conector conector) {
        return a_2.b(tipoExcluidos, conector.getTipoConector());
    }

    /**
     * Same arguments as hasTerminalWithState2 but tested through ConnectorTypeFilterPredicate,
     * which goes through hasConnectorOfType2.
     */
    static boolean hasTerminalWithConnectorType2(int[] tipoExcluidos, Emplazamiento emplazamiento) {
        b_2<Terminal> pipe = b_2
                .a(emplazamiento.getTerminals())
                .a(ConnectorTypeFilterPredicate.create(tipoExcluidos));

        Terminal contains = pipe.a((Terminal) null);
        return contains != null;
    }

    /**
     * A null location type never matches. The value is only lowercased and trimmed, with no accent
     * replacement, so the keys in excludedStationTypes are plain lowercase.
     */
    static boolean hasStationType(String[] categoriasExcluidas, Emplazamiento emplazamiento) {
        return emplazamiento.getTipoUbicacion() != null &&
                a_2.b(categoriasExcluidas, emplazamiento.getTipoUbicacion()
                        .toLowerCase().trim());
    }

    /**
     * With all eight preferences at their default true, no key is added and the station-type stage
     * is skipped.
     */
    private static String[] excludedStationTypes() {
        String[] resultado = new String[0];

        boolean serviceStationEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_estacion_servicio", true);

        if (!serviceStationEnabled) {
            resultado = a_2.c(resultado, "est_servicio");
        }

        boolean supermarketEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_supermercado", true);

        if (!supermarketEnabled) {
            resultado = a_2.c(resultado, "supermercado");
        }

        boolean publicEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_via_publica", true);

        if (!publicEnabled) {
            resultado = a_2.c(resultado, "via_publica");
        }

        boolean restaurantEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_restaurantes", true);

        if (!restaurantEnabled) {
            resultado = a_2.c(resultado, "restaurante");
        }

        boolean parkingEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_parking", true);

        if (!parkingEnabled) {
            resultado = a_2.c(resultado, "parking");
        }

        boolean techStationEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_parque_tecnologico", true);

        if (!techStationEnabled) {
            resultado = a_2.c(resultado, "cent_tecnologico");
        }

        boolean dealerEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_concesionario", true);

        if (!dealerEnabled) {
            resultado = a_2.c(resultado, "taller_conces");
        }

        boolean shopingCenterEnabled = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_centro_comercial", true);

        if (!shopingCenterEnabled) {
            resultado = a_2.c(resultado, "cent_comercial");
        }

        return resultado;
    }

    /**
     * Same test as hasConnectorState2, so change both together.
     */
    static boolean hasConnectorState(int[] estadosExcluidos, Conector conector) {
        return a_2.b(estadosExcluidos, conector.getEstado());
    }

    static boolean hasTerminalWithState(int[] estadosExcluidos, Emplazamiento emplazamiento) {
        b_2<Terminal> pipe = b_2
                .a(emplazamiento.getTerminals())
                .a(TerminalIdFilter.ofIds(estadosExcluidos));

        Terminal contains = pipe.a((Terminal) null);
        return contains != null;
    }

    static boolean hasConnectorWithState(int[] estadosExcluidos, Terminal terminal) {
        b_2<Conector> pipe = b_2
                .a(terminal.getConectores())
                .a(ConectorIdSetFilter.ofIds(estadosExcluidos));

        Conector contains = pipe.a((Conector) null);
        return contains != null;
    }

    /**
     * Fixed list of the six charge-type keys. Its spelling must stay in step with
     * includedStationTypes.
     */
    private static String[] allStationTypeKeys() {
        String[] todosTipos = new String[0];
        todosTipos = a_2.c(todosTipos, "rapida");
        todosTipos = a_2.c(todosTipos, "rapidaprox");
        todosTipos = a_2.c(todosTipos, "normal");
        todosTipos = a_2.c(todosTipos, "normalprox");
        todosTipos = a_2.c(todosTipos, "motos");
        todosTipos = a_2.c(todosTipos, "motosprox");

        return todosTipos;
    }

    static boolean hasConnectorState2(int[] estadosExcluidos, Conector conector) {
        return a_2.b(estadosExcluidos, conector.getEstado());
    }

    /**
     * Overload of hasTerminalWithState2 taking a Terminal. It is chosen by the static argument
     * type, not at run time.
     */
    static boolean hasTerminalWithState2(int[] estadosExcluidos, Terminal terminal) {
        b_2<Conector> pipe = b_2
                .a(terminal.getConectores())
                .a(ConectorIdListFilter.ofIds(estadosExcluidos));

        Conector contains = pipe.a((Conector) null);
        return contains != null;
    }

    /**
     * Adds one key per enabled preference. All six default to true, so by default every key is
     * included.
     */
    private static String[] includedStationTypes() {
        String[] seleccion = new String[0];

        boolean fastAvailable = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_rapida", true);

        if (fastAvailable) {
            seleccion = a_2.c(seleccion, "rapida");
        }

        boolean fastSoon = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_rapida_proximamente", true);

        if (fastSoon) {
            seleccion = a_2.c(seleccion, "rapidaprox");
        }

        boolean normalAvailable = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_normal", true);

        if (normalAvailable) {
            seleccion = a_2.c(seleccion, "normal");
        }

        boolean normalSoon = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_normal_proximamente", true);

        if (normalSoon) {
            seleccion = a_2.c(seleccion, "normalprox");
        }

        boolean bikeAvailable = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_moto", true);

        if (bikeAvailable) {
            seleccion = a_2.c(seleccion, "motos");
        }

        boolean bikeSoon = PrefsHelper.getBoolean("com.fiveflamesmobile.ibil.user_filter_motos_proximamente", true);

        if (bikeSoon) {
            seleccion = a_2.c(seleccion, "motosprox");
        }

        return seleccion;
    }
}
