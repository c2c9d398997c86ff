/*
 * Server reply envelope whose data parses as a list of DataBranches.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class PMBranches extends PMBase<ArrayList<DataBranches>> {
}
