package com.dalvefen.idatabase;

/**
 * A search request: structure kind, similarity bounds, hit limit, property items and database
 * flags. Implementations may ignore setters. StoredQuery keeps only setExactSQL and drops the
 * rest, so read a value back rather than assume a setter took effect. The database-flag accessors
 * may throw DatabaseException, which is unchecked. minSimilarity is a double and maxHits a long.
 */
public interface IQuery
{
    /**
     * Set flag indicating whether this is a full structure or sub-structure search.
     * 
     * @param flag boolean
     */
    public void setFullStructureSearch( boolean flag );

    /**
     * Gets flag indicating whether this is a full structure or sub-structure search.
     * 
     * @return boolean
     */
    public boolean getFullStructureSearch();

    /**
     * Set field indicating whether a match has to be exact. Use in similarity searches.
     */
    public void setExactStructureSearch( boolean flag );

    /**
     * Get field indicating whether a match has to be exact. Use in similarity searches.
     */
    public boolean getExactStructureSearch();

    /**
     * Set field indicating whether this is similarity search
     * 
     * @param flag boolean
     */
    public void setSimilaritySearch( boolean flag );

    /**
     * Gets field indicating whether this is a similarity search
     * 
     * @return boolean
     */
    public boolean getSimilaritySearch();

    /**
     * Sets the minimum similarity for use in similarity searches.
     */
    public void setMinSimilarity( double value );

    /**
     * Gets minimum similarity for use in similarity searches.
     */
    public double getMinSimilarity();

    /**
     * Sets the maximum number of hits to be returned.
     * 
     * @param max long
     */
    public void setMaxHits( long max );

    /**
     * Gets the maximum number of hits to be returned.
     * 
     * @return long
     */
    public long getMaxHits();

    /**
     * Sets the query structure.
     * 
     * @param structure byte[]
     */
    public void setQueryStructure( byte[] structure );

    /**
     * Gets the query structure.
     * 
     * @return byte[]
     */
    public byte[] getQueryStructure();

    /**
     * Sets database specific flags.
     */
    public void setDatabaseSpecificFlag( String name, Object value ) throws DatabaseException;

    /**
     * Gets database specific flags
     */
    public Object getDatabaseSpecificFlag( String name ) throws DatabaseException;

    /**
     * Get the names of database specific flags
     */
    public String[] getDatabaseSpecificFlagNames();

    /**
     * Sets the properties that have to be searched.
     * 
     * @param items QueryItemList
     */
    public void setQueryItems( QueryItemList items );

    /**
     * Gets the properties that have to be searched.
     * 
     * @return QueryItemList
     */
    public QueryItemList getQueryItems();

    /**
     * Set flag indicating whether search has to be monitored.
     * 
     * @param flag boolean
     */
    public void setMonitorSearch( boolean flag );

    /**
     * Gets flag indicating whether search has to be monitored.
     * 
     * @return boolean
     */
    public boolean getMonitorSearch();

    /**
     * Get flag indicating whether query has to be saved for later use.
     * 
     * @return boolean
     */
    public boolean getSaveQuery();

    /**
     * Gets query label.
     * 
     * @return String
     */
    public String getQueryName();

    /**
     * Flag indicating whether search is to be made in the format specified in the SQL statement.
     * 
     * @param flag The flag.
     */
    public void setExactSQL( boolean flag );

    /**
     * Flag indicating whether search is to be made in the format specified in the SQL statement.
     * 
     * @return The flag.
     */
    public boolean isExactSQL();
}
