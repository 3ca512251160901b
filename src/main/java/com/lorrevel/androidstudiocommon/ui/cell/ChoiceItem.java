/*
 * Models a single-choice setting: a title resource, a list of strings and the selected index,
 * optionally shown in reverse order. ChoiceHolder shows the title and the current choice, and a
 * click on an enabled row opens an AlertDialog that lists the choices with the selected one
 * checked. Picking an entry maps the dialog position back to a list index, writes it to the item,
 * reports it through the adapter's onChoiceChanged and refreshes the row. The adapter tracks the
 * open dialog, so only one opens at a time and bind can move its check mark when the item changes.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;
import com.lorrevel.androidstudiocommon.AppResources.StringResources;
import com.lorrevel.androidstudiocommon.AppResources.StyleResources;
import com.lorrevel.androidstudiocommon.ui.ClickHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChoiceItem extends CellItem
{
    /**
     * When true, the choices keep their order in the item but are listed last-to-first in the
     * dialog; mapIndex converts between the two orders.
     */
    final private boolean reversed;
    private List<String> choices;
    private int titleRes;
    /**
     * Index into choices; the constructor does not check it, so getSelected throws
     * IndexOutOfBoundsException if it is out of range.
     */
    private int selectedIndex;

    public ChoiceItem(int titleRes, ArrayList<String> choices, int selectedIndex, boolean reversed)
    {
        this.choices = choices;
        this.titleRes = titleRes;
        this.selectedIndex = selectedIndex;
        this.reversed = reversed;
    }

    public void setTitleRes(int titleRes, boolean notify)
    {
        if (this.titleRes != titleRes)
        {
            this.titleRes = titleRes;
            notifyChanged(notify);
        }
    }

    public void setChoices(List<String> choices, boolean notify)
    {
        // A null or equal list is ignored, with no notification.
        if (choices == null || this.choices.equals(choices))
        {
            return;
        }

        this.choices = choices;
        // Keeps the selection inside the new list: with index 4 and a new list of three, the
        // selection falls back to 0.
        if (selectedIndex >= choices.size())
        {
            selectedIndex = 0;
        }
        notifyChanged(notify);
    }

    public void setSelected(String selected, boolean notify)
    {
        // indexOf returns -1 for a string that is not in the list, and setSelectedIndex ignores
        // -1, so the selection stays as it was.
        setSelectedIndex(choices.indexOf(selected), notify);
    }

    public void setSelectedIndex(int index, boolean notify)
    {
        // Negative indices are rejected; indices past the end are not checked here.
        if (selectedIndex != index && index >= 0)
        {
            this.selectedIndex = index;
            notifyChanged(notify);
        }
    }

    public List<String> getChoices()
    {
        return choices;
    }

    public String getSelected()
    {
        return choices.get(selectedIndex);
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public interface ChoiceListener
    {
        void onChoiceChanged(ChoiceItem item);
    }

    static class ChoiceHolder extends CellHolder<ChoiceItem>
    {
        TextView titleView, choiceView;
        ClickHandler<ChoiceItem> clickHandler;

        public ChoiceHolder(View itemView, SettingsAdapter listener)
        {
            super(itemView, listener);
            titleView = (TextView) itemView.findViewById(IdResources.title);
            choiceView = (TextView) itemView.findViewById(IdResources.choice);
            clickHandler = new ClickHandler<ChoiceItem>()
            {
                @Override
                public void onItemClicked(final View v, final ChoiceItem item)
                {
                    if (!item.enabled)
                    {
                        return;
                    }

                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext(), StyleResources.DBAlertDialogTheme_light);
                    // Uses the title currently shown in the row as the dialog title.
                    dialogBuilder.setTitle(titleView.getText());
                    final ArrayAdapter<String> adapter = new ArrayAdapter<>(v.getContext(), android.R.layout.select_dialog_singlechoice);

                    // Reverses a copy, so the order of the item's own list, which selectedIndex
                    // refers to, is left untouched.
                    ArrayList<String> choices = new ArrayList<>(item.choices);
                    if (item.reversed)
                    {
                        Collections.reverse(choices);
                    }
                    adapter.addAll(choices);

                    dialogBuilder.setNegativeButton(StringResources.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int index)
                        {
                            ChoiceItem item = clickHandler.getItem();
                            // The dialog position is converted back to a list index and written
                            // straight to the field, bypassing setSelectedIndex, so notifyChanged
                            // does not fire; the row is refreshed through notifyItemChanged
                            // instead.
                            item.selectedIndex = mapIndex(index);
                            SettingsAdapter listener = ChoiceHolder.this.listener.get();
                            if (listener != null)
                            {
                                int pos = ChoiceHolder.this.getAdapterPosition();
                                listener.onChoiceChanged(item);
                                listener.notifyItemChanged(pos);
                            }

                            dialog.dismiss();

                            listener = ChoiceHolder.this.listener.get();
                            if (listener != null)
                            {
                                // Clearing the dialog lets a later click open one again, since the
                                // check below only shows a dialog when isDialogShowing is false.
                                listener.clearDialog();
                            }
                        }
                    });

                    final SettingsAdapter listener = ChoiceHolder.this.listener.get();

                    // Nothing is shown when the adapter is gone or another dialog is already open.
                    if (listener != null && !listener.isDialogShowing())
                    {
                        final AlertDialog dialog = dialogBuilder.show();
                        ListView listView = dialog.getListView();
                        // Single-choice mode is set after show so that the current selection,
                        // mapped to its dialog position, appears checked.
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        listView.setItemChecked(mapIndex(item.selectedIndex), true);

                        // Registers the dialog under this item so that bind can find it with
                        // getDialog.
                        listener.setDialog(dialog, ChoiceHolder.this.item);
                    }
                }
            };

            itemView.setOnClickListener(clickHandler);
        }

        // Converts between list and dialog positions when the choices are shown reversed
        private int mapIndex(int index)
        {
            // The mapping is its own inverse: for three choices, 0 maps to 2, 1 to 1 and 2 to 0,
            // and an index outside the list gives -1. It reads the holder's bound item, not the
            // click handler's.
            if (item.reversed)
            {
                int revIndex = -1;

                for (int i = item.choices.size() - 1, j = 0; i >= 0; --i, ++j)
                {
                    if (index == i)
                    {
                        revIndex = j;
                        break;
                    }
                }
                return revIndex;
            }
            else
            {
                return index;
            }
        }

        protected void bind(ChoiceItem item)
        {
            super.bind(item);

            clickHandler.setItem(item);
            titleView.setText(item.titleRes);
            titleView.setEnabled(item.enabled);
            choiceView.setEnabled(item.enabled);
            // An out-of-range index leaves the previous text in the reused view.
            if (item.selectedIndex >= 0 && item.selectedIndex < item.choices.size())
            {
                choiceView.setText(item.choices.get(item.selectedIndex));
            }

            SettingsAdapter listener = ChoiceHolder.this.listener.get();

            // While a dialog is open, a rebind after the selection changes moves the dialog's
            // checked row to the new choice.
            if (listener != null && listener.isDialogShowing())
            {
                Dialog dialog = listener.getDialog(item);
                if (dialog != null)
                {
                    ListView listView = ((AlertDialog) dialog).getListView();
                    listView.setItemChecked(mapIndex(item.selectedIndex), true);
                }
            }
        }
    }
}
