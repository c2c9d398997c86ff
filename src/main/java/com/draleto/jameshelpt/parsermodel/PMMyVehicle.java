/*
 * Server reply envelope whose data parses as one DataMyVehicle object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMMyVehicle extends PMBase<DataMyVehicle> {
}
