/*
 * Server reply envelope whose data parses as a list of DataFeedback.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class PMFeedback extends PMBase<ArrayList<DataFeedback>> {
}
