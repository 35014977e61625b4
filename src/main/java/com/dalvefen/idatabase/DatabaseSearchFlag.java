package com.dalvefen.idatabase;

/**
 * A database specific search flag: a name with a value and a default value. The value is an
 * object that has to be cast to the proper type by the caller.
 */
public class DatabaseSearchFlag
{
    private String m_Name;

    private Object m_Value;

    private Object m_DefaultValue;

    /**
     * Constructor for DatabaseSearchFlag
     */
    public DatabaseSearchFlag( String name, Object defValue )
    {
        // The same object becomes both value and default.
        m_Name = name;

        m_Value = defValue;

        m_DefaultValue = defValue;
    }

    /**
     * Gets flag's name
     * 
     * @return String
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * Get flag's value
     * 
     * @return Object
     */
    public Object get()
    {
        return m_Value;
    }

    /**
     * Get flag's default value
     * 
     * @return Object
     */
    public Object getDefault()
    {
        return m_DefaultValue;
    }

    /**
     * Set flag's value
     */
    public void set( Object value )
    {
        // Changes only the value, so getDefault still returns the constructor argument. No type
        // check is made.
        m_Value = value;
    }
}
