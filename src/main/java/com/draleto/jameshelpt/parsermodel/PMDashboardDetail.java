/*
 * Server reply envelope whose data is one DataDashboardLight, not a list.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMDashboardDetail extends PMBase<DataDashboardLight> {
}
