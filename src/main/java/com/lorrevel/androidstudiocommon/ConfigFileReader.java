package com.lorrevel.androidstudiocommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads provisioning files (such as ev_config.json on external storage) as text.
 */
public class ConfigFileReader {

    /**
     * The whole file as UTF-8 text, or null when the file is absent or cannot be read.
     */
    public static String readFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.error(ConfigFileReader.class.getSimpleName(), "Cannot read ", file, ": ", e);
            return null;
        }
    }
}
