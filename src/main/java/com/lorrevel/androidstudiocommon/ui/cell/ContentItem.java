/*
 * Models a row of body text from one string resource and has no setters; ContentHolder shows the
 * text and applies the enabled state in bind.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.view.View;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;

public class ContentItem extends CellItem
{
    /**
     * Passed to setText(int), so it must be a string resource id.
     */
    private int contentRes;

    public ContentItem(int contentRes)
    {
        this.contentRes = contentRes;
    }

    static class ContentHolder extends CellHolder<ContentItem>
    {
        TextView contentView;

        public ContentHolder(View itemView, SettingsAdapter listener)
        {
            super(itemView, listener);
            contentView = (TextView) itemView.findViewById(IdResources.content);
        }

        @Override
        protected void bind(ContentItem item)
        {
            super.bind(item);

            contentView.setText(item.contentRes);
            contentView.setEnabled(item.enabled);
        }
    }
}
