package com.dalvefen.idatabase;

import java.util.Vector;

/**
 * start(true) waits for the search to end. start(false) returns while it runs, so progress comes
 * from getNumberVisited, getStatus, complete and the listeners. getHitList may throw
 * DatabaseException, which is unchecked.
 */
public interface ISearch
{
    /**
     * Gets the search criteria defined by the user.
     * 
     * @return The search query.
     */
    public IQuery getQuery();

    /**
     * Gets database being searched.
     * 
     * @return The database.
     */
    public IDatabase getDatabase();

    /**
     * Get number of items visited so far.
     * 
     * @return Number of items visited.
     */
    public long getNumberVisited();

    /**
     * Get current record ID.
     * 
     * @return Current record ID.
     */
    public long getCurrentRecordID();

    /**
     * Get current search status for monitoring.
     * 
     * @return The status.
     */
    public String getStatus();

    /**
     * Indicates whether search is complete.
     * 
     * @return true if search is complete.
     */
    public boolean complete();

    /**
     * Gets the hit list containing all hits found by the search.
     * 
     * @return The hit list.
     * @exception com.dalvefen.idatabase.DatabaseException if an error occurs.
     */
    public IHitList getHitList() throws DatabaseException;

    /**
     * Start the search.
     * 
     * @param nonConcurrent if true wait for the search to end before returning.
     * @exception com.dalvefen.idatabase.DatabaseException if an error occurs.
     */
    public void start( boolean nonConcurrent ) throws DatabaseException;

    /**
     * Stop the search.
     */
    public void stop();

    /**
     * Add a search listener to the search.
     * 
     * @param l The search listener.
     */
    public void addSearchListener( SearchListener l );

    /**
     * Remove a search listener from the search.
     * 
     * @param l The search listener.
     */
    public void removeSearchListener( SearchListener l );

    /**
     * Get all search listeners.
     * 
     * @return Vector of search listeners.
     */
    public Vector<SearchListener> getSearchListeners();
}
