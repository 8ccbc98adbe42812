package com.ixleria.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.ixleria.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocationDatabaseLoader {

    /**
     * With getDataDirectory() returning "/data", this gives "/data/data/com.ixleria".
     */
    public static final String DATABASE_DIR = "/data"
            + Environment.getDataDirectory().getAbsolutePath()
            + "/com.ixleria";

    private SQLiteDatabase database;

    /**
     * Bytes read per call while copying the raw resource.
     */
    private final int bufferSize = 400000;

    private Context context;

    public LocationDatabaseLoader(Context context) {
        this.context = context;
    }

    /**
     * Copies only when no file exists at targetPath, so an existing file is reused as is. Returns
     * null after a logged I/O failure, and a copy that failed partway is deleted.
     */
    private SQLiteDatabase copyAndOpen(String targetPath) {
        try {
            File file = new File(targetPath);
            // copy the bundled database out of the raw resources on first use
            if (!file.exists()) {
                InputStream is = context.getResources().openRawResource(R.raw.location);
                FileOutputStream fos = new FileOutputStream(targetPath);
                byte[] buffer = new byte[bufferSize];
                int count;
                // read() returns -1 at end of stream, which ends the loop.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            return SQLiteDatabase.openOrCreateDatabase(targetPath, null);
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
            // a copy that failed partway is no database: the next open() copies again
            new File(targetPath).delete();
        }
        return null;
    }

    public void open() {
        String targetFilePath = DATABASE_DIR + "/" + "location";
        database = copyAndOpen(targetFilePath);
    }


    /**
     * Closes the database that open() returned; nothing to close when open() failed.
     */
    public void close() {
        if (database != null)
            database.close();
    }
}
