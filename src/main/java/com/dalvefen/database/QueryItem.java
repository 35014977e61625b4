/*
 * Holds one criterion of a query as four mutable fields. The getters return exactly what was set,
 * without copying or checking. The bounds are plain objects: callers here pass strings such as
 * "50" and "100", or "<1" and ">2".
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.IQueryItem;

/**
 * One item of a query: a property name with a value and the bounds of a range.
 */
public class QueryItem implements IQueryItem
{
    private String m_Name;

    private Object m_Value;

    private Object m_MinimumValue;

    private Object m_MaximumValue;

    /**
     * Arguments go name, value, minimum, maximum. A range search passes "" as the value, as in new
     * QueryItem("MolWeight", "", "50", "100").
     */
    public QueryItem( String name, Object value, Object minimumValue, Object maximumValue )
    {
        m_Name = name;

        m_Value = value;

        m_MinimumValue = minimumValue;

        m_MaximumValue = maximumValue;
    }

    public void setName( String name )
    {
        m_Name = name;
    }

    public String getName()
    {
        return m_Name;
    }

    public void setValue( Object value )
    {
        m_Value = value;
    }

    public Object getValue()
    {
        return m_Value;
    }

    public void setMinimumValue( Object value )
    {
        m_MinimumValue = value;
    }

    public Object getMinimumValue()
    {
        return m_MinimumValue;
    }

    public void setMaximumValue( Object value )
    {
        m_MaximumValue = value;
    }

    public Object getMaximumValue()
    {
        return m_MaximumValue;
    }
}
