/*
 * Server reply envelope whose data stays an untyped Object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMSendRequest extends PMBase<Object> {
}
