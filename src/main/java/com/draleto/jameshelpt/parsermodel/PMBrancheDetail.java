/*
 * Server reply envelope whose data parses as a list of BranchDetail.
 */
package com.draleto.jameshelpt.parsermodel;

import com.draleto.jameshelpt.models.BranchDetail;

import java.util.ArrayList;

public class PMBrancheDetail extends PMBase<ArrayList<BranchDetail>> {
}
