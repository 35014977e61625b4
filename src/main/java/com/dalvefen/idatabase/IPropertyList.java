package com.dalvefen.idatabase;

/**
 * getAt takes an int position, while getByName finds a property by its name.
 */
public interface IPropertyList
{
    /**
     * Gets the size of the list
     * 
     * @return The size.
     */
    public int getCount();

    /**
     * Add new property to the list.
     * 
     * @param property The property.
     * @return True if successful.
     */
    public boolean add( IProperty property );

    /**
     * Get the object at index.
     * 
     * @param index The index.
     * @return The object.
     */
    public IProperty getAt( int index );

    /**
     * Get the property by name.
     * 
     * @param name The name.
     * @return The property.
     */
    public IProperty getByName( String name );
}
