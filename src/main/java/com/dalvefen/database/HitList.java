/*
 * Wraps a search result list with the query that produced it, its database and a display label,
 * and saves them together as one XML file. The label is rebuilt from the live hit count on every
 * read. A number parsed from the label becomes m_Index, which compareTo uses to order hit lists.
 * Lists come either from a search, with no file path, or from a StoredHitList read from disk,
 * whose database is looked up by URL.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.IDatabaseItem;
import com.dalvefen.idatabase.IHitList;
import com.scigress.util.XMLHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class HitList implements Comparable
{
	private IHitList m_HitList;
	private DatabaseQuery m_Query;
	private Database m_Database;
	private String m_FilePath = null;
	private String m_DisplayLabel;
	/**
	 * Set from the label at construction and never refreshed, so sorting uses the number present
	 * when the object was built.
	 */
	private int m_Index = -1;
	
	public HitList(String displayLabel, IHitList hitList, DatabaseQuery query, Database database)
	{
		m_HitList = hitList;
		m_Query = query;
		m_Database = database;
		// m_HitList and m_DisplayLabel must both be set before getIndex, which reads the label
		// through updateLabel, and updateLabel uses both.
		m_DisplayLabel = displayLabel;	
		m_Index = getIndex();
	}
	
	public HitList(File hitListFile) throws Exception
	{
		m_FilePath = hitListFile.getPath();
		
		StoredHitList hitList = new StoredHitList(hitListFile);
		hitList.read();
		m_HitList = hitList;
		m_Query = hitList.getQuery();
		m_Database = DatabaseManager.getInstance().getDatabase(new URL(hitList.getDatabaseURL()));
		m_DisplayLabel = hitList.getDisplayLabel();
		m_Index = getIndex();
	}
	
	public HitList(StoredHitList hitList) throws Exception
	{
		m_HitList = hitList;
		m_Query = hitList.getQuery();
		m_Database = DatabaseManager.getInstance().getDatabase(new URL(hitList.getDatabaseURL()));
		m_DisplayLabel = hitList.getDisplayLabel();
		m_Index = getIndex();		
	}

	// Reads the number between the 8-character label prefix and the opening parenthesis
	private int getIndex() 
	{
		String name = getDisplayLabel();
		// Example: in "HitList 12 (Query - 5 Hits)" the "(" is at position 11, so characters 8 to
		// 9 give "12". Text that is not a number is printed and yields 0, and the label must
		// contain "(" beyond the prefix.
		name = name.substring(8, name.indexOf("(") - 1);
		name = name.trim();
		
		try
		{
			return Integer.parseInt(name);
		} 
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}

	public IHitList getList()
	{
		return m_HitList;
	}

	public DatabaseQuery getQuery()
	{
		return m_Query;
	}
	
	public Database getDatabase()
	{
		return m_Database;
	}
	
	public String getDisplayLabel()
	{
		m_DisplayLabel = updateLabel();
		
		return m_DisplayLabel;
	}
	
	private String updateLabel()
	{
		// Keeps everything before the first "-" and appends the current size, so "HitList 12
		// (Query - 40 Hits)" on a list of 5 becomes "HitList 12 (Query - 5 Hits)"; the label must
		// contain "-".
		String label = m_DisplayLabel.substring(0, m_DisplayLabel.indexOf("-"));
		label += "- " + m_HitList.size() + " Hits)";
		return label;
		
	}

	public HitListItem getItem(long index)
	{
		return new HitListItem(index, this);
	}
	
	public String getItemLabel(long index)
	{
		return m_HitList.getItemLabel(index);
	}

	public void delete() 
	{
		if(m_FilePath == null)
		{
			return;
		}
		File hitListfile = new File(m_FilePath);
		
		if(hitListfile.exists())
		{
			hitListfile.delete();
		}		
	}

	public String getFilePath() 
	{
		return m_FilePath;
	}

	public boolean save() 
	{
		return save(m_FilePath);
	}
	
	public boolean save(String location)
	{
		m_FilePath = location;
		
	    File hitListFile = new File(m_FilePath);
	    try (XMLHelper xmlWriter = new XMLHelper(new FileOutputStream(hitListFile)))
	    {
	    	xmlWriter.writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");		    	
	    	xmlWriter.writeLine("<HitList name=\"" + XMLHelper.escape(m_DisplayLabel) + "\">");
		    // The query's own element, with its own database section, is nested inside HitList
		    // before the list's database and items.
		    m_Query.save(xmlWriter);
	    	xmlWriter.writeLine("<database name=\"" + XMLHelper.escape(m_Database.getDisplayName()) + "\">");
	    	xmlWriter.writeLine("<URL>" + XMLHelper.escape(m_Database.getURL()) + "</URL>");
	    	xmlWriter.writeLine("</database>");
			xmlWriter.writeLine("<items>");
			
			for(int i = 0; i < m_HitList.size(); i++) 
			{
				IDatabaseItem item = m_HitList.getItem(i);
				xmlWriter.writeLine("<item name=\"" + XMLHelper.escape(item.getLabel()) + "\" " +
											  		"index=\"" + item.getIndex() + "\">" +
											  		"</item>");			
			}		
			
			xmlWriter.writeLine("</items>");
			xmlWriter.writeLine("</HitList>");     
	    	return true;
	    }
	    catch (IOException e) 
	    {
			e.printStackTrace();
		} 

	    return false;
	}

	@Override
	public int compareTo(Object o) 
	{
		// Orders ascending by the parsed index; the argument must be a HitList.
		return (m_Index - ((HitList)o).m_Index);
	}

}
