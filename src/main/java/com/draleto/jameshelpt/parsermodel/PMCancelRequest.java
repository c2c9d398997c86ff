/*
 * Server reply envelope with untyped data, parsed as a plain Object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMCancelRequest extends PMBase<Object> {
}
