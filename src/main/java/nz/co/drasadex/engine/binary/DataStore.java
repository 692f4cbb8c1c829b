/*
 * Opens readers and writers for a named location and reports whether that location exists.
 */
package nz.co.drasadex.engine.binary;

import java.io.FileNotFoundException;

public interface DataStore {
	DataReader openReader(String location) throws FileNotFoundException;
	
	DataWriter openWriter(String location) throws FileNotFoundException;

	boolean exists(String location);
}
