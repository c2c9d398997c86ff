/*
 * Server reply envelope whose data parses as a list of DataAppointments.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class PMGetAppointments extends PMBase<ArrayList<DataAppointments>> {
}
