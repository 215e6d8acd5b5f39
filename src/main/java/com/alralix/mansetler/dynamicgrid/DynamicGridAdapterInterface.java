/*
 * Contract for a grid adapter: move an item between positions and report the column count.
 */
package com.alralix.mansetler.dynamicgrid;

public interface DynamicGridAdapterInterface {

    public void reorderItems(int originalPosition, int newPosition);

    public int getColumnCount();
}
