/*
 * Server reply envelope whose data is one parcelable DataOfferDetails offer.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMOfferDetails extends PMBase<DataOfferDetails> {
}
