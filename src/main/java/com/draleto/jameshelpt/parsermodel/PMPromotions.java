/*
 * Server reply envelope whose data parses as a list of DataPromotions.
 */
package com.draleto.jameshelpt.parsermodel;

import java.util.ArrayList;

public class PMPromotions extends PMBase<ArrayList<DataPromotions>> {
}
