/*
 * Loads every hit list in a merged hit-list file into this vector and keeps the file's path and
 * name. Each HitList element gets its own StoredHitList, which is read and then wrapped in a
 * HitList. Merged lists order by the name attribute, and getDatabaseList gathers the distinct
 * databases behind their hit lists.
 */
package com.dalvefen.database;

import com.scigress.util.XMLHelper;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The hit lists that a MergedHitList file holds: a MergedHitList element with HitList elements
 * in the form HitList.save writes. Merged hit lists sort by name.
 */
@SuppressWarnings( "serial" )
public class MergedHitList extends Vector<HitList> implements Comparable<MergedHitList>
{
    private String m_FilePath;

    private String m_Name;

    public MergedHitList( File location ) throws Exception
    {
        m_FilePath = location.getPath();

        Element merged = (Element) StoredHitList.parse( location )
                .getElementsByTagName( "MergedHitList" ).item( 0 );

        // A missing name attribute becomes "", so m_Name is never null and compareTo cannot meet a
        // null.
        m_Name = XMLHelper.getTextValue( merged.getAttributes(), "name", "" );

        // getElementsByTagName searches all descendants, not only direct children.
        NodeList hitLists = merged.getElementsByTagName( "HitList" );

        for ( int i = 0; i < hitLists.getLength(); i++ )
        {
            // Every hit list is given the merged file's location, which its stored query is also
            // built from.
            StoredHitList hitList = new StoredHitList( location );

            hitList.read( (Element) hitLists.item( i ) );

            add( new HitList( hitList ) );
        }
    }

    /**
     * The registered databases of the hit lists, each once.
     */
    public Vector<Database> getDatabaseList()
    {
        Vector<Database> databases = new Vector<Database>();

        for ( HitList hitList : this )
        {
            // contains compares with equals, so each database is listed once, in first-seen order.
            // For lists on A, A and B the result is [A, B]. Lists whose URL matched no registered
            // database have a null database and are skipped.
            if ( hitList.getDatabase() != null && !databases.contains( hitList.getDatabase() ) )
                databases.add( hitList.getDatabase() );
        }

        return databases;
    }

    public String getFilePath()
    {
        return m_FilePath;
    }

    public int compareTo( MergedHitList other )
    {
        return m_Name.compareTo( other.m_Name );
    }
}
