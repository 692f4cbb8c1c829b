/*
 * Reads little-endian data by wrapping the stream in a DataInputStream and reversing the byte
 * order of each value. A string is an int byte count followed by that many UTF-8 bytes.
 */
package nz.co.drasadex.engine.view;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import nz.co.drasadex.engine.binary.DataReader;

/**
 * Little Endian Binary input class
 */
public class BinaryInput implements DataReader {

    private DataInputStream input;

    public BinaryInput(InputStream i) {
        input = new DataInputStream(i);
    }

    @Override
    public int readInt() throws IOException {
        // DataInputStream reads big-endian, so bytes 01 00 00 00 become 1 after reversing.
        return Integer.reverseBytes(input.readInt());
    }

    @Override
    public long readLong() throws IOException {
        return Long.reverseBytes(input.readLong());
    }

    @Override
    public String readString() throws IOException {
        // readFully then blocks until all size bytes arrive, or throws EOFException if the stream
        // ends first.
        int size = readInt();
        byte[] buffer = new byte[size];

        // Read the string data
        input.readFully(buffer);

        // Convert the data to a string
        return new String(buffer, Charset.forName("UTF-8"));
    }

    @Override
    public boolean readBoolean() throws IOException {
        // Only a byte of exactly 1 reads as true.
        return input.readByte() == 1;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
