/*
 * Refers to one entry of a HitList by index. Its label is read once at construction, its object ID
 * is fetched lazily and cached once non-null, and getItem asks the list for the underlying item on
 * every call.
 */
package com.dalvefen.database;

import com.dalvefen.idatabase.IDatabaseItem;

public class HitListItem
{
	private HitList m_HitList;
	private long m_Index;
	private String m_Label;
	private Object m_ObjID = null;
	
	public HitListItem(long index, HitList hitlist)
	{
		m_Index = index;
		m_HitList = hitlist;
		m_Label = hitlist.getList().getItemLabel(index);
	}	
	
	public long getIndex() 
	{
		return m_Index;
	}
	
	public HitList getHitList()
	{
		return m_HitList;
	}
	
	public String getDisplayLabel() 
	{
		return m_Label;
	}

	public Object getObjectID() 
	{
		if(m_ObjID == null)
		{
			IDatabaseItem item = getItem();
			
			if(item != null)
				m_ObjID = item.getID();
		}
		
		return m_ObjID;
	}

	public IDatabaseItem getItem()
	{
		return m_HitList.getList().getItem(m_Index);
	}	
}
