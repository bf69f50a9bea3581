/*
 * Declares a single callback, create, which receives a SwipeMenu.
 */
package com.torbebex.tyisa.components;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
