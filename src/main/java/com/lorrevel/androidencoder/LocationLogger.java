/*
 * Appends location fixes as comma-separated lines to a file under a "location" subfolder of the
 * given base path. The constructor builds and creates that folder; the first logLocation call
 * picks a timestamped file name that every later call on the same instance reuses, so one logger
 * instance writes to one file.
 */
package com.lorrevel.androidencoder;

import android.location.Location;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationLogger {
    private String basePath = null;
    private String currentFile = null;

    public LocationLogger(String basePath) {
        this.basePath = basePath;
        // create location dir
        this.basePath += File.separatorChar + "location";
        File fd = new File(this.basePath);
        if (!fd.exists()) {
            // mkdir creates only this last level, so the base path itself must already exist for
            // the folder to appear.
            fd.mkdir();
        }
    }

    public void logLocation(Location location) {

        // The name is fixed once per instance, so fixes logged later, even much later, go to the
        // file named after the first fix's time.
        if (currentFile == null) {
            Date now = new Date();
            // Uses only underscores as separators, which keeps colons and spaces out of the file
            // name.
            DateFormat df = new SimpleDateFormat("yyyy_MM_dd__HH_mm_ss");
            String filename = df.format(now) + ".fix";

            this.currentFile = this.basePath + File.separatorChar + filename;
        }

        long currentTime = System.currentTimeMillis();
        long fixTime = location.getTime();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        double accuracy = location.getAccuracy();
        double altitude = location.getAltitude();
        String provider = location.getProvider();

        // Columns are wall-clock ms, fix ms, latitude, longitude, accuracy, altitude; for example
        // 1000,990,51.5,-0.12,5.0,30.0, with no header line.
        String contents = Long.toString(currentTime) + "," + Long.toString(fixTime) + "," +
                Double.toString(latitude) + "," + Double.toString(longitude) + "," +
                Double.toString(accuracy) + ',' + Double.toString(altitude);

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;

        try {
            File file = new File(this.currentFile);
            // if file doesnt exists, then create it
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opened in append mode so each call adds one line after the existing ones.
            fileWriter = new FileWriter(file.getAbsoluteFile(), true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(contents);
            bufferedWriter.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedWriter first flushes the written line into the file.
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
