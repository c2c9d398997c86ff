/*
 * Server reply envelope whose data parses as one DataLoginUser object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMLogin extends PMBase<DataLoginUser> {
}
