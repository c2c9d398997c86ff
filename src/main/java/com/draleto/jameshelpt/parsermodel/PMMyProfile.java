/*
 * Server reply envelope whose data is one DataMyProfile, the profile fields.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMMyProfile extends PMBase<DataMyProfile> {
}
