package com.dalvefen.idatabase;

import java.util.Iterator;

/**
 * A list of hits addressed by long index or label. Java picks remove(int) for an int argument, so
 * removing by label needs a String, or an index boxed as Object. iterator() is a raw type:
 * elements come back as Object and must be cast. Both index-out-of-range exceptions are unchecked.
 * first(), last() and size() return long, matching getItemIndex.
 */
public interface IHitList
{
    /**
     * Save the hit-list to a file.
     * 
     * @param fileName
     *            The name of the file.
     * @return True if successful.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public boolean save( String fileName ) throws DatabaseException;

    /**
     * Open a hit-list from a file.
     * 
     * @param fileName
     *            The name of the file.
     * @return The hit-list.
     */
    public IHitList open( String fileName );

    /**
     * Export a hit-list to an external file.
     * 
     * @param fileName
     *            The name of the export file.
     * @param format
     *            The format.
     * @return True if the export was successful.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public boolean export( String fileName, String format ) throws DatabaseException;

    /**
     * Merge two hit-lists.
     * 
     * @param hitList
     *            The second hit-list to merge with this one.
     */
    public void merge( IHitList hitList );

    /**
     * Remove an item by index or label.
     * 
     * @param item
     *            The index or label.
     */
    public void remove( Object item );

    /**
     * Remove an item by index.
     * 
     * @param index
     *            The index.
     * @exception ArrayIndexOutOfBoundsException
     *                if index is out of range.
     */
    public void remove( int index ) throws ArrayIndexOutOfBoundsException;

    /**
     * Add an item to the hit-list.
     * 
     * @param item
     *            The index or label.
     */
    public void add( Object item );

    /**
     * Get the index of an item by index or label.
     * 
     * @param item
     *            The index or label.
     */
    public long getItemIndex( Object item );

    /**
     * Get the label of an item by index
     * 
     * @param index
     *            The index.
     * @exception ArrayIndexOutOfBoundsException
     *                if index is out of range.
     */
    public String getItemLabel( long index ) throws ArrayIndexOutOfBoundsException;

    /**
     * Get the database item at index.
     * 
     * @param index
     *            The record index.
     * @return The database item.
     * @exception ArrayIndexOutOfBoundsException
     *                if the index is invalid.
     */
    public IDatabaseItem getItem( long index ) throws ArrayIndexOutOfBoundsException;

    /**
     * Get an iterator for this hit-list
     * 
     * @return The iterator.
     */
    public Iterator iterator();

    /**
     * Last element in the list
     * 
     * @return The index.
     */
    public long last();

    /**
     * First element in the list
     * 
     * @return The index.
     */
    public long first();

    /**
     * Size of the list
     * 
     * @return The size.
     */
    public long size();
}
