/*
 * Replaces deleting with a move into a Recovery subfolder of the file's own folder. A missing file
 * gives false, and a failed move is logged and also gives false.
 */
package com.scigress.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Deletes files so that they can be recovered: a file is moved into the Recovery folder beside
 * it, which holds the last deleted file of each name.
 */
public class RecoverableFileDeleteManager {

	private static Logger m_log = LogManager.getLogger(RecoverableFileDeleteManager.class);

	/**
	 * Returns false when there is no such file (a hit list never saved has no path) or it could
	 * not be moved.
	 */
	public static boolean deleteFile(String path) {
		File file = path != null ? new File(path) : null;

		// isFile is false for folders as well as for missing paths, so a folder is never moved.
		if (file == null || !file.isFile()) {
			return false;
		}

		// getAbsoluteFile is needed because a bare relative name such as "a.xml" has no parent,
		// and getParentFile would return null.
		File recovery = new File(file.getAbsoluteFile().getParentFile(), "Recovery");

		try {
			// createDirectories does nothing when the folder already exists.
			Files.createDirectories(recovery.toPath());
			// REPLACE_EXISTING overwrites an earlier recovered file of the same name, so only the
			// latest copy of each name is kept.
			Files.move(file.toPath(), new File(recovery, file.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			m_log.error("Could not delete " + path + ": " + e.getMessage());
			return false;
		}
	}
}
