/*
 * Reads a JPEG's width and height from its header without decoding the pixels.
 */
package com.lorrevel.frameconverter.mjpeg;

import android.graphics.BitmapFactory;
import android.util.Size;

public class JpegSizes {
	public static Size readJpegSize(byte[] imageData, int bts) {
        Size size = new Size(0, 0);

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeByteArray fill only outWidth and outHeight and return
            // no bitmap; bts is the number of bytes read from offset 0.
            opts.inJustDecodeBounds = true;

            // Read the header info
            BitmapFactory.decodeByteArray(imageData, 0, bts, opts);

            // Strip out the data
            int heightTmp = opts.outHeight;
            int widthTmp = opts.outWidth;

            size = new Size(widthTmp, heightTmp);
        } catch (OutOfMemoryError ex) {
            // Memory error
        }

        // The result is 0x0 when an OutOfMemoryError was caught.
        return size;
    }
}
