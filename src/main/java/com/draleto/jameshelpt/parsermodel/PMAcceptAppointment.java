/*
 * Server reply envelope whose data is read only as an untyped Object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMAcceptAppointment extends PMBase<Object> {
}
