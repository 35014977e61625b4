/*
 * Reads the hit-list store folder from the user preferences, falling back to a folder in the home
 * directory.
 */
package com.scigress;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * The program's settings that this library reads, kept in the user preferences tree that
 * DatabaseManager uses.
 */
public class SCIGRESSPreferences {

	/**
	 * The folder holding hit lists and merged hit lists: the hitListsStorePath preference, or a
	 * HitLists folder in the user's home when it is unset.
	 */
	public static String getHitListsStorePath() {
		// The default is computed again on every call, and Preferences.get also returns it when
		// the backing store cannot be read.
		return Preferences.userRoot().node("scigress").get("hitListsStorePath",
				new File(System.getProperty("user.home"), "HitLists").getPath());
	}
}
