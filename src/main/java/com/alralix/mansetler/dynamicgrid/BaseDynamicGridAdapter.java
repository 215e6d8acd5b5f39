package com.alralix.mansetler.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a {@link DynamicGridView}: keeps its own copy of the items and gives each object a
 * stable id, so an item keeps its id when it is moved.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {
    private final int columnCount;
    private final List<Object> items = new ArrayList<Object>();
    private final HashMap<Object, Long> idMap = new HashMap<Object, Long>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.columnCount = columnCount;
        long nextId = 0;
        for (Object item : items) {
            this.items.add(item);
            idMap.put(item, nextId++);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return idMap.get(items.get(position));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Takes the item out of originalPosition and puts it at newPosition, shifting the items in
     * between by one; positions out of range change nothing.
     */
    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        if (originalPosition < 0 || originalPosition >= items.size()
                || newPosition < 0 || newPosition >= items.size()) {
            return;
        }
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}
