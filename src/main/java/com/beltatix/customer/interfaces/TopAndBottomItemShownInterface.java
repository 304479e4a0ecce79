/*
 * Four callbacks: reaching the top or bottom at a position, and leaving each.
 */
package com.beltatix.customer.interfaces;

public interface TopAndBottomItemShownInterface {


    void onTopReached(int position);

    void onTopLeft();

    void onBottomReached(int position);

    void onBottomLeft();
}
