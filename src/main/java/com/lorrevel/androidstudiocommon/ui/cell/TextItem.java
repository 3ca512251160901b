/*
 * Models a clickable row with a title and a description, each given as a string or as a string
 * resource id. In bind, a non-empty string wins over the id; with an empty string and an id of 0
 * the view is hidden; otherwise the id is shown. A click on an enabled row refreshes the row and
 * passes the item to the adapter's onClicked.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;
import com.lorrevel.androidstudiocommon.ui.ClickHandler;

public class TextItem extends CellItem
{
    private String description;
    private String title;
    private int titleRes;
    private int descriptionRes;

    /**
     * Resource form: the strings are set empty so that bind falls back to the ids.
     */
    public TextItem(int titleRes, int descriptionRes)
    {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.title = "";
        this.description = "";
    }

    /**
     * String form: ids of 0 mean the strings are shown, or the views are hidden if the strings are
     * empty.
     */
    public TextItem(String title, String description)
    {
        this.title = title;
        this.description = description;
        this.titleRes = 0;
        this.descriptionRes = 0;
    }

    public void setTitleRes(int titleRes, boolean notify)
    {
        if (this.titleRes != titleRes)
        {
            this.titleRes = titleRes;
            notifyChanged(notify);
        }
    }

    public void setDescription(String description, boolean notify)
    {
        // Null, empty or equal text is ignored, so a text description can only be removed through
        // setDescriptionRes, which nulls it.
        if (TextUtils.isEmpty(description) || description.equals(this.description))
        {
            return;
        }

        this.descriptionRes = 0;
        this.description = description;
        notifyChanged(notify);
    }

    public void setDescriptionRes(int descriptionRes, boolean notify)
    {
        // The string is cleared even when the id is unchanged; only a changed id triggers
        // notifyChanged.
        description = null;

        if (this.descriptionRes != descriptionRes)
        {
            this.descriptionRes = descriptionRes;
            notifyChanged(notify);
        }
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    public int getDescriptionRes()
    {
        return descriptionRes;
    }

    public interface TextListener
    {
        void onClicked(TextItem item);
    }

    static class TextHolder extends CellHolder<TextItem>
    {
        TextView titleView, descriptionView;
        ClickHandler<TextItem> clickHandler;

        public TextHolder(View itemView, final SettingsAdapter adapter)
        {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(IdResources.title);
            descriptionView = (TextView) itemView.findViewById(IdResources.description);
            clickHandler = new ClickHandler<TextItem>()
            {
                @Override
                public void onItemClicked(final View v, final TextItem item)
                {
                    // Checks the holder's bound item rather than the item argument passed in by
                    // the ClickHandler.
                    if (!TextHolder.this.item.enabled)
                    {
                        return;
                    }

                    int pos = TextHolder.this.getAdapterPosition();
                    // Refreshes this row before reporting the click to the adapter.
                    adapter.notifyItemChanged(pos);
                    adapter.onClicked(TextHolder.this.item);
                }
            };

            itemView.setOnClickListener(clickHandler);
        }

        @Override
        protected void bind(TextItem item)
        {
            super.bind(item);

            clickHandler.setItem(item);

            if (TextUtils.isEmpty(item.title))
            {
                if (item.titleRes == 0)
                {
                    titleView.setVisibility(View.GONE);
                }
                else
                {
                    titleView.setText(item.titleRes);
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                titleView.setText(item.title);
                titleView.setVisibility(View.VISIBLE);
            }

            // The enabled state is applied even when the view is hidden.
            titleView.setEnabled(item.enabled);

            if (TextUtils.isEmpty(item.description))
            {
                if (item.descriptionRes == 0)
                {
                    descriptionView.setVisibility(View.GONE);
                }
                else
                {
                    descriptionView.setText(item.descriptionRes);
                    descriptionView.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                descriptionView.setText(item.description);
                descriptionView.setVisibility(View.VISIBLE);
            }

            descriptionView.setEnabled(item.enabled);
        }
    }
}
