package com.draleto.jameshelpt.parsermodel;

/**
 * A reply whose data is a plain true or false; a missing value reads as false.
 */
public class PMGenericBoolean extends PMBase<Boolean> {

    public boolean isData() {
        return Boolean.TRUE.equals(getData());
    }
}
