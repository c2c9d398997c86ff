/*
 * Server reply envelope whose data is read as a single String value.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMChatHistory extends PMBase<String> {
}
