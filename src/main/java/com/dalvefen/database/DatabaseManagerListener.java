/*
 * Callbacks DatabaseManager fires after it adds or removes a database or a plain or merged hit
 * list.
 */
package com.dalvefen.database;

public interface DatabaseManagerListener {
	public void databaseAdded(Database database);
	public void databaseRemoved(Database database);

	public void hitListAdded(HitList list);
	public void hitListAdded(MergedHitList list);
	public void hitListRemoved(HitList list);
	public void hitListRemoved(MergedHitList list);
}
