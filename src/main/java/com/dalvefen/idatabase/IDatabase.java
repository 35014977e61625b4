package com.dalvefen.idatabase;

import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A database opened by URL: canOpen tests a URL, and open reports failure either by returning
 * false or by throwing DatabaseException. DatabaseException and NoSuchElementException are both
 * unchecked, so callers are not forced to catch them. Records are addressed by a long index,
 * matching the long from getCount. getItems takes a Vector whose entries may mix indexes and
 * labels. isReadOnly, canSearchStructures, canSearchProperty and canExport report which of the
 * operations below this database supports. A search takes two steps. makeQuery or modifyQuery
 * produces an IQuery, and search wraps it in an ISearch, which is run separately through
 * ISearch.start. makeQuery and modifyQuery take an untyped parent object that this contract does
 * not constrain. getExportFormats lists the format strings for export.
 */
public interface IDatabase
{

    /**
     * Verifies whether this database type supports the given URL.
     * 
     * @param url
     *            The URL to the database.
     * @return true if the URL is supported.
     */
    public boolean canOpen( URL url );

    /**
     * Opens the database for access.
     * 
     * @param url The URL to the database.
     * @return true if the database was successfully opened.
     * @exception DatabaseException if an error occurs.
     */
    public boolean open( URL url ) throws DatabaseException;

    /**
     * Closes the database.
     */
    public void close();

    /**
     * Get a description of the database.
     * 
     * @return The description.
     */
    public String getDescription();

    /**
     * Get the name of the database.
     * 
     * @return The name.
     */
    public String getName();

    /**
     * Get the version of the database.
     * 
     * @return The version.
     */
    public String getVersion();

    /**
     * Gets the database location.
     * 
     * @return The location.
     */
    public String getLocation();

    /**
     * Gets the type of the database.
     * 
     * @return The type.
     */
    public String getType();

    /**
     * Gets the number of records in the database.
     * 
     * @return number of records.
     */
    public long getCount();

    /**
     * Returns whether the database is read-only.
     * 
     * @return true if read-only.
     */
    public boolean isReadOnly();

    /**
     * Returns whether the database supports structure searches.
     * 
     * @return true if structure searches are supported.
     */
    public boolean canSearchStructures();

    /**
     * Returns whether the database supports property searches.
     * 
     * @return true if property searches are supported.
     */
    public boolean canSearchProperty();

    /**
     * Returns whether the database supports export of hit-lists.
     * 
     * @return true if export is supported.
     */
    public boolean canExport();

    /**
     * Get the list of database properties.
     * 
     * @return The property list.
     * @exception DatabaseException if an error occurs.
     */
    public IPropertyList getPropertyList() throws DatabaseException;

    /**
     * Gets the database item at index.
     * 
     * @param index
     *            The record index.
     * @return The database item.
     * @exception NoSuchElementException
     *                if the index is invalid.
     */
    public IDatabaseItem getItem( long index ) throws NoSuchElementException;

    /**
     * Sets the database item at index.
     * 
     * @param index
     *            The record index.
     * @param item
     *            The database item.
     * @exception NoSuchElementException
     *                if the index is invalid.
     */
    public void putItem( long index, IDatabaseItem item ) throws NoSuchElementException;

    /**
     * Delete the database item at index.
     * 
     * @param index
     *            The record index.
     * @exception NoSuchElementException
     *                if the index is invalid.
     */
    public void deleteItem( long index ) throws NoSuchElementException;

    /**
     * Get an IHitList representing the given items.
     * 
     * @param items
     *            List of indexes or labels.
     * @return The list of database items corresponding to the input.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public IHitList getItems( Vector<Object> items ) throws DatabaseException;

    /**
     * Get an IHitList representing all the items in the database.
     * 
     * @return The list of database items.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public IHitList getAllItems() throws DatabaseException;

    /**
     * Imports a file into the database.
     * 
     * @param fileName
     *            The name of the input file.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public void importFile( String fileName ) throws DatabaseException;

    /**
     * Exports the database in the given format.
     * 
     * @param fileName
     *            The name of the export file.
     * @param format
     *            The format.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public void export( String fileName, String format ) throws DatabaseException;

    /**
     * Gets a list of supported export formats.
     * 
     * @return The list of export formats.
     */
    public String[] getExportFormats();

    /**
     * IDatabase search.
     * 
     * @param query The IQuery to execute.
     * @return A search object.
     * @exception DatabaseException if an error occurs.
     */
    public ISearch search( IQuery query ) throws DatabaseException;

    /**
     * Make an empty query for this database
     * 
     * @param parent A parent object
     * @return The query
     */
    public IQuery makeQuery( Object parent );

    /**
     * Modify a query for this database
     * 
     * @param parent A parent object
     * @param query The query to modify
     * @return The modified query
     * @throws DatabaseException if an error occurs.
     */
    public IQuery modifyQuery( Object parent, IQuery query ) throws DatabaseException;
}
