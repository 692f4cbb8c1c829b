package nz.co.drasadex.engine.view;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import nz.co.drasadex.engine.binary.DataWriter;

/**
 * Little-Endian Binary output class
 */
public class BinaryOutput implements DataWriter {

    private DataOutputStream output;

    public BinaryOutput(OutputStream o) {
        output = new DataOutputStream(o);
    }

    @Override
    public void writeInt(int v) throws IOException {
        // Reversing before the big-endian write stores little-endian, so 1 becomes 01 00 00 00.
        output.writeInt(Integer.reverseBytes(v));
    }

    @Override
    public void writeLong(long v) throws IOException {
        output.writeLong(Long.reverseBytes(v));
    }

    @Override
    public void writeString(String v) throws IOException {
        // Convert a null string to an empty one
        if (v == null) {
            // null and "" are written the same way, so reading back yields "", never null.
            v = "";
        }

        // Convert the string to UTF-8 data
        byte[] results = v.getBytes(Charset.forName("UTF-8"));

        // Add the size of the string data in bytes
        writeInt(results.length);

        // Then, the UTF-8 string data
        output.write(results);
    }

    @Override
    public void writeBoolean(boolean v) throws IOException {
        // One byte, 1 or 0, matching BinaryInput.readBoolean.
        output.writeByte(v?1:0);
    }
}
