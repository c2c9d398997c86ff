/*
 * Server reply envelope whose data parses as one DataAppointmentDetail object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMAppointmentDetail extends PMBase<DataAppointmentDetail> {
}
