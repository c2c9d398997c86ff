/*
 * Server reply envelope whose data is kept as a plain, untyped Object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMChangePassword extends PMBase<Object> {
}
