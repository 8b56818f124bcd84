package android.support.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the old support library's ExifInterface (not on Maven Central), which Picasso
 * 2.71828 calls when it loads a File: AndroidX's one does the work.
 */
public class ExifInterface extends androidx.exifinterface.media.ExifInterface {
    public ExifInterface(String filename) throws IOException { super(filename); }
    public ExifInterface(InputStream in) throws IOException { super(in); }
}
