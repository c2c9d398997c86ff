/*
 * Server reply envelope whose data parses as a list of DataAppointmentDate.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class PMAppointmentDate extends PMBase<ArrayList<DataAppointmentDate>> {
}
