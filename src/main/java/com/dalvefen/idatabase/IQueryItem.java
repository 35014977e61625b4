package com.dalvefen.idatabase;

/**
 * Items describing the query.
 */
public interface IQueryItem
{
    /**
     * Set name of query item.
     * 
     * @param name
     *            The name.
     */
    public void setName( String name );

    /**
     * Get name of query item.
     * 
     * @return The name.
     */
    public String getName();

    /**
     * Set value of query item.
     * 
     * @param value
     *            The value.
     */
    public void setValue( Object value );

    /**
     * Get value of query item.
     * 
     * @return The value.
     */
    public Object getValue();

    /**
     * Set minimum value of query item.
     * 
     * @param value
     *            The minimum value.
     */
    public void setMinimumValue( Object value );

    /**
     * Get minimum value of query item.
     * 
     * @return The minimum value.
     */
    public Object getMinimumValue();

    /**
     * Set maximum value of query item.
     * 
     * @param value
     *            The maximum value.
     */
    public void setMaximumValue( Object value );

    /**
     * Get maximum value of query item.
     * 
     * @return The maximum value.
     */
    public Object getMaximumValue();
}
