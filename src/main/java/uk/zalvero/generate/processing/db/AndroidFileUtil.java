/*
 * Reads assets and files in the external storage root into strings, and writes strings back to
 * those files. Both read paths go through one stream reader that decodes UTF-8 and closes its
 * stream in a finally block.
 */
package uk.zalvero.generate.processing.db;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for reading assets and for the scripts file kept on external
 * storage. All text is read and written as UTF-8.
 */
public class AndroidFileUtil {

	/**
	 * Reads a whole asset.
	 * 
	 * @param fileName name of the file in assets
	 * @param context
	 * @return the asset's text, or null if it could not be read
	 */
	public static String getAssetFileAsString(String fileName, Context context) {
		try {
			// Unlike the external-file methods, errors here are logged under the method's name and
			// not thrown, so callers must check for null.
			return readStream(context.getAssets().open(fileName));
		} catch (IOException e) {
			Log.e("getAssetFileAsString", e.toString());
			return null;
		}
	}

	/**
	 * Writes the text to the named file in the external storage directory,
	 * replacing what it held.
	 * 
	 * @param fileName
	 * @param content
	 * @throws IOException
	 */
	public static void writeStringToExternalFile(String fileName, String content)
			throws IOException {
		// The stream is opened before the try, so if the file cannot be created the exception
		// leaves with nothing to close. An existing file is truncated, not appended to.
		OutputStream out = new FileOutputStream(new File(
				Environment.getExternalStorageDirectory(), fileName));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the named file in the external storage directory.
	 * 
	 * @param fileName
	 * @return the file's text
	 * @throws IOException
	 */
	public static String readStringFromExternalFile(String fileName)
			throws IOException {
		return readStream(new FileInputStream(new File(
				Environment.getExternalStorageDirectory(), fileName)));
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	private static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// The loop ends when read returns -1. Each pass copies only the n bytes actually read,
			// so a short last read adds no stale buffer bytes.
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// Decoding runs once on the whole byte array, so a multi-byte character split across
			// two 8192-byte reads still decodes correctly.
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
