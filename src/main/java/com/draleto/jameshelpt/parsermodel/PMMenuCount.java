/*
 * Server reply envelope whose data parses as one DataMenuCount object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMMenuCount extends PMBase<DataMenuCount> {
}
