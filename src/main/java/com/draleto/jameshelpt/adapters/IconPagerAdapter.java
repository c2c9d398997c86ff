package com.draleto.jameshelpt.adapters;

/**
 * Implemented by pager adapters that provide an icon for each page.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 * 
	 * @param index
	 */
    int getIconResId(int index);
    
    /**
     * Number of pages; indices passed to getIconResId are meant to stay below it.
     */
    int getCount();
}
