/*
 * Reply of CardsClient. getCards returns the stored list itself, which is null if the reply never
 * set it.
 */
package es.dalrelio.pdr.Network.Responses;

import es.dalrelio.pdr.SerializeObjects.Card;

import java.io.Serializable;
import java.util.List;

public class CardsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }
}
