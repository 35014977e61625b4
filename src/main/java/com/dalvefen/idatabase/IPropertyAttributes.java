package com.dalvefen.idatabase;

/**
 * Source, type and name of one property, all plain strings.
 */
public interface IPropertyAttributes
{
    /**
     * Gets the source of the property.
     * 
     * @return The source.
     */
    public String getSource();

    /**
     * Gets the type of the property.
     * 
     * @return The type.
     */
    public String getType();

    /**
     * Get the name of the property.
     * 
     * @return The name.
     */
    public String getName();
}
