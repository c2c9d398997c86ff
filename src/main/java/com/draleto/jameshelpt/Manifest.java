/*
 * Exposes the app's C2D_MESSAGE permission name as a single string constant.
 */
package com.draleto.jameshelpt;

public final class Manifest {
public static final class permission {
public static final String C2D_MESSAGE = "com.draleto.jameshelpt.permission.C2D_MESSAGE";
}
}
