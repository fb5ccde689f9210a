/*
 * Abstract type mapping a name string to a directory File.
 */
package com.nortaria.wivacycling.Utility;

import java.io.File;

abstract class  AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);


}
