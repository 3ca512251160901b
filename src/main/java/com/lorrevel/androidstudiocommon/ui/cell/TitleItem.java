/*
 * Models a section header that shows one string resource. TitleHolder puts that text and the
 * enabled state on its single TextView in bind, and setTitleRes refreshes the row through
 * notifyChanged only when the id changes.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.view.View;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;

public class TitleItem extends CellItem
{
    private int titleRes;

    public TitleItem(int titleRes)
    {
        this.titleRes = titleRes;
    }

    public void setTitleRes(int titleRes, boolean notify)
    {
        if (this.titleRes != titleRes)
        {
            this.titleRes = titleRes;
            notifyChanged(notify);
        }
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    static class TitleHolder extends CellHolder<TitleItem>
    {
        TextView titleView;

        public TitleHolder(View itemView, SettingsAdapter listener)
        {
            super(itemView, listener);
            titleView = (TextView) itemView.findViewById(IdResources.title);
        }

        @Override
        protected void bind(TitleItem item)
        {
            super.bind(item);

            // setText(int) needs titleRes to be a valid string resource id.
            titleView.setText(item.titleRes);
            titleView.setEnabled(item.enabled);
        }
    }
}
