/*
 * Small helpers that list a folder's entries and test whether a path exists.
 */
package com.scigress.util;

import java.io.File;
import java.util.ArrayList;

public class FileSystemUtility {

	/**
	 * The paths of the files and folders directly in folder; empty when there is no such folder.
	 */
	public static ArrayList<String> getFilesAndFolders(String folder) {
		ArrayList<String> paths = new ArrayList<String>();
		File[] files = new File(folder).listFiles();

		// listFiles returns null when the path is not a directory or cannot be read, which gives
		// the empty list.
		if (files != null) {
			for (File file : files) {
				paths.add(file.getPath());
			}
		}

		return paths;
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}
}
