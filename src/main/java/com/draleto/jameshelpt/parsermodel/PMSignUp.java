/*
 * Server reply envelope whose data is read as a plain Object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMSignUp extends PMBase<Object> {
}
