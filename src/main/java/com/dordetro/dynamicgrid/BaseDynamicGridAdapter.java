package com.dordetro.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Adapter of a DynamicGridView. It keeps its own copy of the items, which a drag reorders in
 * place, so getItems() always returns the order the grid shows.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Object> items;
    // Ids follow the objects, so they survive a reorder
    private IdentityHashMap<Object, Integer> idMap = new IdentityHashMap<Object, Integer>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = new ArrayList<Object>(items);
        for (Object item : items) idMap.put(item, idMap.size());
    }

    public Context getContext() {
        return context;
    }

    public List<?> getItems() {
        return items;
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

    public void remove(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Moves the item at originalPosition to newPosition, shifting the ones in between.
     */
    public void reorderItems(int originalPosition, int newPosition) {
        items.add(newPosition, items.remove(originalPosition));
        notifyDataSetChanged();
    }
}
