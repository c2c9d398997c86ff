/*
 * Server reply envelope whose data parses as one UserVehicleAlbum object.
 */
package com.draleto.jameshelpt.parsermodel;

public class PMSaveImage extends PMBase<UserVehicleAlbum> {
}
