/*
 * Models a slider setting whose progress is kept in the item's own range from min to max, while
 * the SeekBar works from 0 to max - min. SeekBarHolder converts between the two: bind sets the
 * bar's max and position with min subtracted, and the change listener adds min back and stores the
 * result in the item. User drags are reported to the adapter's SeekBarListener methods, and each
 * change posts a refresh of the row. The smooth flag, set by setProgressSmooth, makes the next
 * bind animate through SmoothSeekBar's setProgressSmooth and is then cleared.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;
import com.lorrevel.androidstudiocommon.ui.ClickHandler;
import com.lorrevel.androidstudiocommon.ui.SmoothSeekBar;
import com.lorrevel.androidstudiocommon.ui.ViewUtils;

public class SeekBarItem extends CellItem
{
    private String subtitle;
    /**
     * progress and min are package-private so that the holder's listener can write progress
     * directly.
     */
    int progress;
    int min;
    /**
     * One-shot flag consumed by the next bind.
     */
    private boolean smooth;
    private int max;
    private int titleRes;

    public SeekBarItem(int min, int max, int progress, int titleRes)
    {
        this.min = min;
        this.max = max;
        this.progress = progress;
        this.titleRes = titleRes;
    }

    public SeekBarItem(int min, int max, int progress, int titleRes, String subtitle)
    {
        this.min = min;
        this.max = max;
        this.progress = progress;
        this.titleRes = titleRes;
        this.subtitle = subtitle;
    }

    public void setMin(int min, boolean notify)
    {
        if (this.min != min)
        {
            this.min = min;
            notifyChanged(notify);
        }
    }

    public void setSubtitle(String subtitle, boolean notify)
    {
        // A null subtitle always passes this check, so it is stored and notified every time; other
        // values only when they differ.
        if (subtitle == null || !subtitle.equals(this.subtitle))
        {
            this.subtitle = subtitle;
            notifyChanged(notify);
        }
    }

    public void setMax(int max, boolean notify)
    {
        if (this.max != max)
        {
            this.max = max;
            notifyChanged(notify);
        }
    }

    public int getMin()
    {
        return min;
    }

    public void setProgress(int progress, boolean notify)
    {
        if (this.progress != progress)
        {
            this.progress = progress;
            notifyChanged(notify);
        }
    }

    public int getMax()
    {
        return max;
    }

    public void setProgressSmooth(int progress, boolean notify)
    {
        // When the progress is unchanged nothing is set, including the smooth flag.
        if (this.progress != progress)
        {
            this.progress = progress;
            smooth = true;
            notifyChanged(notify);
        }
    }

    public int getProgress()
    {
        return progress;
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

    public String getSubtitle()
    {
        return subtitle;
    }

    public interface SeekBarListener
    {
        void onSeekStarted(SeekBarItem item);

        void onSeekStopped(SeekBarItem item);

        void onSeekChanged(SeekBarItem item);
    }

    static class SeekBarHolder extends CellHolder<SeekBarItem>
    {
        View itemView;
        TextView titleView, progressView;
        SmoothSeekBar seekBar;
        ClickHandler<SeekBarItem> clickHandler;

        public SeekBarHolder(View itemView, final SettingsAdapter listener)
        {
            super(itemView, listener);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(IdResources.title);
            progressView = (TextView) itemView.findViewById(IdResources.progress);
            seekBar = (SmoothSeekBar) itemView.findViewById(IdResources.seekbar);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Example: with min 10, a bar position of 15 gives an item progress of 25.
                    item.progress = item.min + progress;

                    final int pos = getAdapterPosition();
                    // Only user changes reach onSeekChanged; a programmatic setProgress from bind
                    // still stores the progress and schedules a refresh.
                    if (fromUser)
                    {
                        listener.onSeekChanged(item);
                    }
                    // Posted rather than called at once because the change can come from inside
                    // bind, and RecyclerView rejects notify calls while it is computing a layout;
                    // pos was read beforehand for this.
                    seekBar.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.notifyItemChanged(pos);
                        }
                    });
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                    listener.onSeekStarted(item);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    listener.onSeekStopped(item);
                }
            });
        }

        @Override
        protected void bind(SeekBarItem item)
        {
            super.bind(item);

            titleView.setText(item.titleRes);
            titleView.setEnabled(item.enabled);
            progressView.setText(item.subtitle);
            progressView.setEnabled(item.enabled);
            seekBar.setEnabled(item.enabled);

            int progress = item.progress;
            // Example: min 10, max 50 and progress 25 give a bar max of 40 with the bar at
            // position 15.
            seekBar.setMax(item.max - item.min);

            if (((SeekBarItem) item).smooth)
            {
                seekBar.setProgressSmooth(progress - item.min);
            }
            else
            {
                seekBar.setProgress(progress - item.min);
            }

            // Cleared after use, so later rebinds set the position directly without animating.
            item.smooth = false;

            ViewUtils.expandTouchArea(seekBar, itemView, false, true, false, true);
        }
    }
}
