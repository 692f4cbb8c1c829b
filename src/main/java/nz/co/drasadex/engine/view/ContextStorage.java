package nz.co.drasadex.engine.view;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import nz.co.drasadex.engine.binary.DataReader;
import nz.co.drasadex.engine.binary.DataStore;
import nz.co.drasadex.engine.binary.DataWriter;

/**
 * Storage for an android context, also includes access to the Assets from the context too.
 */
public class ContextStorage implements DataStore {

    /**
     * Held for this object's lifetime. MainActivity passes itself, so the activity stays
     * referenced as long as this object does.
     */
    private Context context;

    public ContextStorage(Context context) {
        this.context = context;
    }

    @Override
    public DataReader openReader(String file) throws FileNotFoundException {
        return new BinaryInput(context.openFileInput(file));
    }

    @Override
    public DataWriter openWriter(String file) throws FileNotFoundException {
        // Mode 0 is private to the app and replaces any existing file of that name.
        return new BinaryOutput(context.openFileOutput(file, 0));
    }

    /** Returns true if the file exists */
    @Override
    public boolean exists(String file) {
        File fileHandle = context.getFileStreamPath(file);
        // Resolves in the same private files directory that openFileInput and openFileOutput use.
        return fileHandle != null && fileHandle.exists();
    }

    /** Access the assets as a data reader */
    public DataReader openAsset(String assetFile) throws IOException {
        AssetManager am = context.getAssets();
        // Assets are read-only and are read with the same little-endian format as stored files.
        return new BinaryInput(am.open(assetFile));
    }

    /** Delete the existing named file */
    public void deleteStoredFile(String file) {
        // A missing file is not an error, and the result is ignored.
        context.deleteFile(file);
    }
}
