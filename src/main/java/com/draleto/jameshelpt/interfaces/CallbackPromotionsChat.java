package com.draleto.jameshelpt.interfaces;

/**
 * CallbackPromotionsChat will have abstract methods that will send promotion messages
 */

public interface CallbackPromotionsChat {

    /**
     * Call Back will have abstract method with concept ID and message which will be sent
     *
     * @param conceptID - ConceptID
     * @param message   - Message which will be sent
     */
    void senRequestFromPromotions(String conceptID, String message);
}
