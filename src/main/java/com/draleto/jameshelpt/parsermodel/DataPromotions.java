/*
 * Pairs one parent promotion with a list of child promotions, both null until set. This wrapper is
 * not Parcelable itself, even though its members are DataPromotion objects that are.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class DataPromotions  {
    private DataPromotion parentPromotion;
    private ArrayList<DataPromotion> childPromotion;

    public DataPromotion getParentPromotion() {
        return parentPromotion;
    }

    public void setParentPromotion(DataPromotion parentPromotion) {
        this.parentPromotion = parentPromotion;
    }

    public ArrayList<DataPromotion> getChildPromotion() {
        return childPromotion;
    }

    public void setChildPromotion(ArrayList<DataPromotion> childPromotion) {
        this.childPromotion = childPromotion;
    }
}
