/*
 * Models a text-entry setting with a title resource, the current text and an input type.
 * EditTextHolder shows them in a title view and an EditText. On every change, it copies the
 * EditText content into the bound item and forwards the change to the adapter's EditTextListener
 * methods. The watcher writes the field directly, so edits made in the view never call
 * notifyChanged.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources.IdResources;
import com.lorrevel.androidstudiocommon.ui.ViewUtils;

public class EditTextItem extends CellItem
{
    final InputType inputType;
    private String text = "";
    private int titleRes;

    /**
     * A null text becomes the empty string and a null type becomes NORMAL, so neither the
     * constructor nor setText stores null.
     */
    public EditTextItem(InputType type, String text, int titleRes)
    {
        if (text != null)
        {
            this.text = text;
        }
        this.titleRes = titleRes;
        if (type != null)
        {
            this.inputType = type;
        }
        else
        {
            this.inputType = InputType.NORMAL;
        }
    }

    public void setTitleRes(int titleRes, boolean notify)
    {
        if (this.titleRes != titleRes)
        {
            this.titleRes = titleRes;
            notifyChanged(notify);
        }
    }

    public void setText(String text, boolean notify)
    {
        // Null and unchanged text are ignored, with no notification.
        if (text == null || this.text.equals(text))
        {
            return;
        }

        this.text = text;
        notifyChanged(notify);
    }

    public InputType getInputType()
    {
        return inputType;
    }

    public String getText()
    {
        return text;
    }

    public int getTitleRes()
    {
        return titleRes;
    }

    public enum InputType
    {
        NORMAL,
        PASSWORD,
        URL,
        EMAIL
    }

    public interface EditTextListener
    {
        void onTextEdited(EditTextItem item, Editable text);

        void onBeforeTextChanged(EditTextItem item, CharSequence s, int start, int count, int after);

        void onTextChanged2(EditTextItem item, CharSequence s, int start, int count);
    }

    static class EditTextHolder extends CellHolder<EditTextItem>
    {
        private static final String tag = "SETTINGS_EDITTEXT_DIALOG_TAG";
        TextView titleView;
        EditText editText;
        View container;

        public EditTextHolder(View itemView, final SettingsAdapter listener)
        {
            super(itemView, listener);
            container = itemView;
            titleView = (TextView) itemView.findViewById(IdResources.title);
            editText = (EditText) itemView.findViewById(IdResources.edittext);

            // The watcher is attached once per holder and reads the holder's item field, so it
            // writes to whichever item was bound last.
            editText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    item.text = s.toString();
                    // Uses the adapter passed to the constructor directly, not the weak reference
                    // kept by CellHolder.
                    listener.onTextEdited(item, s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                    // beforeTextChanged stores the text as it was before the edit; onTextChanged
                    // then overwrites it with the new text.
                    item.text = s.toString();
                    listener.onBeforeTextChanged(item, s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    item.text = s.toString();
                    // The watcher's before argument is not forwarded.
                    listener.onTextChanged2(item, s, start, count);
                }
            });
        }

        @Override
        protected void bind(EditTextItem item)
        {
            // super.bind has to come before editText.setText, because setText fires the watcher,
            // which must write to and report the newly bound item.
            super.bind(item);

            titleView.setText(item.titleRes);
            editText.setText(item.text);
            titleView.setEnabled(item.enabled);
            editText.setEnabled(item.enabled);

            ViewUtils.expandTouchArea(editText, container, true, true, true, true);
        }
    }
}
