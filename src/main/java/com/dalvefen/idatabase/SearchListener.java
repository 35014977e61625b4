package com.dalvefen.idatabase;

/**
 * Searches notify registered search listeners when some events happen
 */
public interface SearchListener {

	/**
	 * SearchEvent declares no fields, so the callback name alone says what happened.
	 */
	public void searchStarted ( SearchEvent searchEvent );
	public void searchComplete ( SearchEvent searchEvent );
	public void searchCancelled ( SearchEvent searchEvent );
	public void itemHit ( SearchEvent searchEvent );
	
}
