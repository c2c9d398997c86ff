/*
 * Server reply envelope whose data parses as one DataRequestDetails object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMGetRequestDetails extends PMBase<DataRequestDetails> {
}
