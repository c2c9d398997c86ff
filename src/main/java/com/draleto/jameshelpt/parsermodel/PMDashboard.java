/*
 * Server reply envelope whose data parses as a list of DataDashboardLight.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class PMDashboard extends PMBase<ArrayList<DataDashboardLight>> {
}
