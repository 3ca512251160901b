/*
 * Base model for a row in a settings RecyclerView, paired with CellHolder subclasses that render
 * it. When a holder binds an item, it stores a weak back-reference in the item, so the item's
 * setters can ask the holder's adapter to refresh the row. Neither link keeps the other alive, so
 * a change made to an item with no live holder or adapter is stored but only shown at the next
 * bind.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class CellItem
{
    boolean enabled = true;
    protected WeakReference<CellHolder> holder = new WeakReference<>(null);

    protected void notifyChanged(boolean notify)
    {
        if (notify)
        {
            CellHolder holder = this.holder.get();
            if (holder != null)
            {
                // holder is a raw CellHolder, so listener.get() returns Object and needs this
                // cast.
                SettingsAdapter adapter = (SettingsAdapter) holder.listener.get();
                if (adapter != null)
                {
                    adapter.refreshItem(this);
                }
            }
        }
    }

    public void setEnabled(boolean enabled, boolean notify)
    {
        if (this.enabled != enabled)
        {
            this.enabled = enabled;
            notifyChanged(notify);
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void refresh()
    {
        notifyChanged(true);
    }

    /**
     * View holder for a cell item; bind() attaches the item to the holder.
     *
     * @param <SI>  the item type
     */
    abstract static class CellHolder<SI extends CellItem> extends RecyclerView.ViewHolder
    {
        protected SI item;
        protected final WeakReference<SettingsAdapter> listener;

        public CellHolder(View view, SettingsAdapter listener)
        {
            super(view);
            this.listener = new WeakReference<>(listener);
        }

        SI getItem()
        {
            return item;
        }

        protected void bind(SI item)
        {
            this.item = item;
            this.item.holder = new WeakReference<CellHolder>(this);
        }
    }
}
