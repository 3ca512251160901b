/*
 * Empty row used for spacing: SpacerHolder only runs the base bind, which links the item and the
 * holder, and sets no view content.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.view.View;

public class SpacerItem extends CellItem
{
    static class SpacerHolder extends CellHolder<SpacerItem>
    {

        public SpacerHolder(View itemView, SettingsAdapter listener)
        {
            super(itemView, listener);
        }

        @Override
        protected void bind(SpacerItem item)
        {
            super.bind(item);
        }
    }
}
