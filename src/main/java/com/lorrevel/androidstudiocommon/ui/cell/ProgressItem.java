/*
 * Models a status row: a title and a description from string resources, their text colours, a
 * spinner colour, and a flag that swaps the spinner for a tick. Each setter stores a changed value
 * and, when notify is true, asks the bound holder's adapter to refresh the row; an unchanged value
 * does nothing. ProgressHolder copies every shown field onto its views in bind.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;

public class ProgressItem extends CellItem
{
    private int titleRes;
    private int descriptionRes;
    /**
     * titleColor, descriptionColor and progressColor are colour values passed to setTextColor and
     * setColorFilter, not resource ids.
     */
    private int titleColor;
    private int descriptionColor;
    private int progressColor;
    /**
     * When true, bind hides the spinner and shows the tick view instead.
     */
    private boolean showTick;

    public ProgressItem(int titleRes, int descriptionRes, int titleColor, int descriptionColor, int progressColor, boolean setHeight, boolean showTick)
    {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.titleColor  = titleColor;
        this.descriptionColor  = descriptionColor;
        this.progressColor  = progressColor;
        this.showTick = showTick;
    }

    public void setTitleRes(int titleRes, boolean notify)
    {
        if (this.titleRes != titleRes)
        {
            this.titleRes = titleRes;
            notifyChanged(notify);
        }
    }

    public void setDescriptionRes(int descriptionRes, boolean notify)
    {
        if (this.descriptionRes != descriptionRes)
        {
            this.descriptionRes = descriptionRes;
            notifyChanged(notify);
        }
    }

    public void setShowTick(boolean showTick, boolean notify)
    {
        if (this.showTick != showTick)
        {
            this.showTick = showTick;
            notifyChanged(notify);
        }
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    public void setTitleColor(int titleColor, boolean notify)
    {
        if (this.titleColor != titleColor)
        {
            this.titleColor = titleColor;
            notifyChanged(notify);
        }
    }

    public int getDescriptionRes()
    {
        return descriptionRes;
    }

    public void setDescriptionColor(int descriptionColor, boolean notify)
    {
        if (this.descriptionColor != descriptionColor)
        {
            this.descriptionColor = descriptionColor;
            notifyChanged(notify);
        }
    }

    public int getTitleColor()
    {
        return titleColor;
    }

    public int getDescriptionColor()
    {
        return descriptionColor;
    }

    public boolean isShowTick()
    {
        return showTick;
    }

    public interface ProgressListener
    {
        void onItemClicked(ProgressItem item);
    }

    static class ProgressHolder extends CellHolder<ProgressItem>
    {
        TextView titleView, descriptionView;
        private ProgressBar progressBar;
        private View tickView;

        public ProgressHolder(View itemView, SettingsAdapter listener)
        {
            super(itemView, listener);
            titleView = (TextView) itemView.findViewById(IdResources.title);
            descriptionView = (TextView) itemView.findViewById(IdResources.description);
            progressBar = (ProgressBar) itemView.findViewById(IdResources.progressbar);
            tickView = itemView.findViewById(IdResources.tick);
        }

        @Override
        protected void bind(ProgressItem item)
        {
            super.bind(item);

            // setText(int) takes string resource ids, so titleRes and descriptionRes must be valid
            // ids by the time of bind.
            titleView.setText(item.titleRes);
            descriptionView.setText(item.descriptionRes);
            titleView.setEnabled(item.enabled);
            descriptionView.setEnabled(item.enabled);
            titleView.setTextColor(item.titleColor);
            descriptionView.setTextColor(item.descriptionColor);
            // Tints the spinner's indeterminate drawable in MULTIPLY mode, so each of its pixels
            // is multiplied by progressColor.
            progressBar.getIndeterminateDrawable().setColorFilter(item.progressColor, android.graphics.PorterDuff.Mode.MULTIPLY);
            // Uses INVISIBLE rather than GONE so that both views keep their space and the row does
            // not change size when the tick replaces the spinner.
            if (item.showTick)
            {
                progressBar.setVisibility(View.INVISIBLE);
                tickView.setVisibility(View.VISIBLE);
            }
            else
            {
                progressBar.setVisibility(View.VISIBLE);
                tickView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
