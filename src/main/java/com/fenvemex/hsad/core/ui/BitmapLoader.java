/*
 * Loads a bitmap from a file path, optionally scales it, and memoizes the result in a static map
 * keyed by path only, so a later call with the same path returns the first result whatever width
 * and height it asks for.
 */
package com.fenvemex.hsad.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader {

	private static Map cache = new HashMap();

	public static Bitmap loadScaledBitmap(Context context, String path, int width, int height) {
		if (cache.containsKey(path)) {
			return (Bitmap) cache.get(path);
		}
		Bitmap localBitmap = null;
		InputStream inputStream = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			inputStream = new FileInputStream(file);
			localBitmap = BitmapFactory.decodeStream(inputStream);
			// Scaling happens only when both sizes are non-zero; a null decode result is cached
			// too, so later calls for that path return null without reading the file.
			if ((width != 0) && (height != 0) && (localBitmap != null)) {
				localBitmap = Bitmap.createScaledBitmap(localBitmap, width, height, true);
			}
			cache.put(path, localBitmap);
		} catch (IOException e) {
			return null;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return localBitmap;
	}

}
