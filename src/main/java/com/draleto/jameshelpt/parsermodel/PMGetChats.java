/*
 * Server reply envelope whose data parses as one DataGetChats object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMGetChats extends PMBase<DataGetChats> {
}
