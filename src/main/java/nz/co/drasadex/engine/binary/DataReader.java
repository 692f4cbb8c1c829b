/*
 * Abstracts a sequential source of ints, longs, strings and booleans that callers can close.
 */
package nz.co.drasadex.engine.binary;

import java.io.IOException;

public interface DataReader extends java.io.Closeable {
	int readInt() throws IOException;

	long readLong() throws IOException;

	String readString() throws IOException;
	
	boolean readBoolean() throws IOException;
}
