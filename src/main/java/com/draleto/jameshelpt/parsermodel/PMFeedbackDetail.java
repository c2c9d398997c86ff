/*
 * Server reply envelope whose data parses as one DataFeedbackDetail object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMFeedbackDetail extends PMBase<DataFeedbackDetail> {
}
