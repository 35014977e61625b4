package com.dalvefen.idatabase;

/**
 * A named property whose attributes decide whether it is row-wise or column-wise. getRowCount
 * applies only to row-wise properties. Values are untyped Objects that callers must cast.
 * putValue(Object) replaces the whole value and returns the previous one, and putValue(row, value)
 * sets a single row.
 */
public interface IProperty
{
    /**
     * Get the property attributes.
     * 
     * @return The attributes.
     */
    public IPropertyAttributes getAttributes();

    /**
     * Get the number of rows if rowwise.
     */
    public long getRowCount();

    /**
     * Get the property value at row. For row wise properties the index corresponds to the database
     * item index or label. For columnwise property the row index corresponds to row of data.
     * Whether the property is row or columnwise is a property attribute.
     * 
     * @param row
     *            The row of data.
     * @return The property value.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public Object getValue( long row ) throws DatabaseException;

    /**
     * Get the property value. For row wise properties an array of all values will be returned and
     * the row index has to be used to get the value at a given position. For columnwise values the
     * array of records has to be used to find the property value.
     * 
     * @return The list of property values.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public Object getValue() throws DatabaseException;

    /**
     * Put the property value at row. For row wise properties the index corresponds to the database
     * item index or label. For columnwise property the row index corresponds to row of data.
     * Whether the property is row or columnwise is a property attribute.
     * 
     * @param row
     *            The row of data.
     * @param value
     *            The property value.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public void putValue( long row, Object value ) throws DatabaseException;

    /**
     * Put the property value.
     * 
     * @param value
     *            The new value.
     * @return The old value.
     * @exception DatabaseException
     *                if an error occurs.
     */
    public Object putValue( Object value ) throws DatabaseException;
}
