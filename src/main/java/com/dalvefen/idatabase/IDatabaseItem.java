package com.dalvefen.idatabase;

/**
 * One record of a database, with a long position from getIndex and a separate untyped ID from
 * getID. getStructure() gives the stored bytes, and getStructure(format) gives them converted.
 * Only the read and write methods declare DatabaseException. The put methods declare none, so
 * their failures, if any, are unchecked. Properties are read and replaced as a whole
 * IPropertyList.
 */
public interface IDatabaseItem
{
    /**
     * Get the index.
     * 
     * @return The index.
     */
    public long getIndex();

    /**
     * Get the ID.
     * 
     * @return The ID.
     */
    public Object getID();

    /**
     * Get the label.
     * 
     * @return The label.
     */
    public String getLabel();

    /**
     * Gets the structure in the database.
     * 
     * @return A byte array with the structure.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public byte[] getStructure() throws DatabaseException;

    /**
     * Gets the structure converted to the desired format.
     * 
     * @param format
     *            The format of output.
     * @return The converted structure.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public byte[] getStructure( String format ) throws DatabaseException;

    /**
     * Writes the structure to a string.
     * 
     * @return The structure as a string.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public String writeStructure() throws DatabaseException;

    /**
     * Writes the structure to file in the given format.
     * 
     * @param format
     *            The export format.
     * @param filename
     *            The name of the export file.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public void writeStructure( String format, String filename ) throws DatabaseException;

    /**
     * Get the database item properties.
     * 
     * @return The property list.
     */
    public IPropertyList getProperties();

    /**
     * Put the database item structure.
     * 
     * @param structure
     *            The structure in bytes.
     */
    public void putStructure( byte[] structure );

    /**
     * Put the database item structure from a file.
     * 
     * @param filename
     *            The file containing the structure.
     */
    public void putStructureFromFile( String filename );

    /**
     * Put the database item properties.
     * 
     * @param properties
     *            The property list.
     */
    public void putProperties( IPropertyList properties );
}
