/*
 * Server reply envelope for any reply whose data is a single String.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMGenericString extends PMBase<String> {
}
