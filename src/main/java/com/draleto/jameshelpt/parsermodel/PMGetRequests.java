/*
 * Server reply envelope whose data parses as a list of DataGetRequests.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class PMGetRequests extends PMBase<ArrayList<DataGetRequests>> {
}
