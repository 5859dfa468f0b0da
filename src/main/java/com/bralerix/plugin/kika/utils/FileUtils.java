package com.bralerix.plugin.kika.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	/** The asset's text as UTF-8, or null when it is missing or can't be read. */
	public static String getStringFromAssetFile(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
