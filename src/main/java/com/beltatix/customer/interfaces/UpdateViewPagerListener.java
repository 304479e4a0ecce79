/*
 * Callback carrying an update flag and a position for a view pager.
 */
package com.beltatix.customer.interfaces;

public interface UpdateViewPagerListener {

    void UpdateViewPager(boolean isUpdate, int pos);
}
