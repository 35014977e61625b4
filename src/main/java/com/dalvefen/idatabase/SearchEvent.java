package com.dalvefen.idatabase;

/**
 * The search event
 */
public class SearchEvent
{
}
