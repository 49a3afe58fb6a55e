/*
 * Base for list adapters that hold a plain list of arbitrary objects and expose it by position,
 * with the position doubling as the item id.
 */
package com.valreren.app.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valreren.app.application.ValrerenContext;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected ValrerenContext valrerenContext = ValrerenContext.getInstance();
    /**
     * Starts empty, so getCount is 0 until setItems. setItems keeps the caller's list itself, so
     * later edits to that list show only after another notifyDataSetChanged.
     */
    protected List<Object> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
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
        return position;
    }
}
