/*
 * Abstracts a sequential sink for strings, booleans, ints and longs, the counterpart of
 * DataReader.
 */
package nz.co.drasadex.engine.binary;

import java.io.IOException;

public interface DataWriter {
	void writeString(String s) throws IOException;
	
	void writeBoolean(boolean b) throws IOException;

	void writeInt(int value) throws IOException;

	void writeLong(long value) throws IOException;
}
