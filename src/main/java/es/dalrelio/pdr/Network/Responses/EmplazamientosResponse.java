/*
 * Reply of ChargingPointsClient. getEmplazamientos returns the stored list itself, which is null
 * if the reply never set it.
 */
package es.dalrelio.pdr.Network.Responses;

import es.dalrelio.pdr.SerializeObjects.Emplazamiento;

import java.io.Serializable;
import java.util.List;

public class EmplazamientosResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Emplazamiento> emplazamientos;

    public List<Emplazamiento> getEmplazamientos() {
        return emplazamientos;
    }
}
