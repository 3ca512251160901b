package com.lorrevel.androidstudiocommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 Specialist autocomplete text view that allows the use of a dynamic dataset through a
 SuggestionProvider interface and provides improved usability over the
 vanilla AutoCompleteTextView:
 <ul>
 <li>Control over when a dropdown is shown so that it is not shown when the text is set
 from code, only on user input and interactions.
 <li>Displays a complete dropdown list rather than a filtered list of suggestions.
 <li>Properly handles events to restore the dropdown once it has been dismissed
 <li>Does not use a dropdown threshold
 </ul>

 Currently requires a SuggestionProvider to be registered using setWeakAdapterDataProvider to
 display any suggestions.
 */
public class SuggestionAutoCompleteView extends AppCompatMultiAutoCompleteTextView {
    /**
     * Starts as a reference to null, so get() can be called safely before any provider is set.
     */
    private WeakReference<SuggestionProvider> suggestionProvider;
    private ArrayAdapter<String> adapter;
    /**
     * Set by user taps and text edits and consumed by the next showDropDown call, so each request
     * shows the dropdown at most once.
     */
    private boolean dropDownRequested;
    /**
     * Set just before a programmatic setText, so the onTextChanged call that follows does not
     * request the dropdown.
     */
    private boolean textSetByCode;
    /**
     * init() runs from every constructor in the chain, up to three times. This flag keeps the
     * adapter and listeners from being set up more than once.
     */
    private boolean initialized;
    private final DrawHelper.DrawCallback drawCallback;

    /**
     * Treats the whole text as a single token starting at 0, so filtering and replacement use the
     * entire contents. terminateToken returns the text unchanged, so picking a suggestion adds no
     * separator.
     */
    private static class EmptyTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text;
        }

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            return 0;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            return 0;
        }
    }

    public SuggestionAutoCompleteView(Context context) {
        this(context, null);
        init();
    }

    public SuggestionAutoCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
        init();
    }

    public SuggestionAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        suggestionProvider = new WeakReference<>(null);
        adapter = null;
        dropDownRequested = false;
        textSetByCode = false;
        initialized = false;
        // Lets DrawHelper fall back on the framework TextView drawing without calling this class's
        // onDraw again.
        drawCallback = new DrawHelper.DrawCallback() {
            @SuppressLint("WrongCall")
            @Override
            public void draw(Canvas canvas) {
                SuggestionAutoCompleteView.super.onDraw(canvas);
            }
        };
        // DrawHelper attributes are not loaded in the layout editor preview.
        if (!isInEditMode()) {
            DrawHelper.init(this, attrs, defStyleAttr);
        }
        init();
    }

    private void init() {
        if (!initialized) {
            initialized = true;
            // Starts with an empty list. Its contents are replaced from the provider on every tap.
            adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line,
                    new String[0]);
            setAdapter(adapter);
            setTokenizer(new EmptyTokenizer());

            setOnTouchListener(new ClickHandler<Object>() {
                @Override
                protected boolean usesGestures() {
                    return true;
                }

                @Override
                protected boolean onSingleTap(View view, MotionEvent motionEvent, Object payload) {
                    // Each tap refills the adapter from the provider and filters on the current
                    // text. Setting the request flag lets the resulting showDropDown actually
                    // display. If the provider is gone or returns null, the list is left as it was
                    // and nothing is requested.
                    if (getAdapter() != null) {
                        SuggestionProvider provider = suggestionProvider.get();
                        if (provider != null) {
                            ArrayList<String> suggestions = provider.getSuggestions(
                                    SuggestionAutoCompleteView.this);
                            if (suggestions != null) {
                                adapter.clear();
                                adapter.addAll(suggestions);
                                dropDownRequested = true;
                                performFiltering(getText(), 0);
                            }
                        }
                    }
                    return super.onSingleTap(view, motionEvent, payload);
                }
            });
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SuggestionProvider provider = suggestionProvider.get();
                    if (provider != null) {
                        provider.onSuggestionClicked(view, position);
                    }
                    // The dropdown is dismissed after the provider has been notified.
                    dismissDropDown();
                }
            });
        }
    }

    public void clearSuggestionProvider() {
        suggestionProvider.clear();
    }

    /**
     Set text in the view without showing the suggestion dropdown.
     The cursor position will also be moved to the end of the text after updating the contents.
     @param text The desired text string
     */
    public void setTextSilently(String text) {
        // The flag must be set before setText, because onTextChanged reads it and clears it
        // synchronously. text must not be null, since its length places the cursor.
        textSetByCode = true;
        setText(text);
        setSelection(text.length());
    }

    @Override
    protected void replaceText(CharSequence text) {
        // Replaces the whole contents rather than a token and puts the cursor at the end.
        // Composing text is cleared first, so an input method's pending composition does not
        // survive around the new text.
        clearComposingText();
        Editable currentText = getText();
        currentText.replace(0, currentText.length(), text);
        setSelection(currentText.length());
    }

    /**
     Set a weak reference to an external SuggestionProvider that can return the suggestion
     list based on the state of this view when requested.
     Whilst being weak, it will not free any memory occupied by the provider instance on
     its own, but will just discard it when the instance has been freed elsewhere.
     @param provider The SuggestionProvider object; null is ignored
     */
    public void setWeakAdapterDataProvider(SuggestionProvider provider) {
        // Passing null keeps the current provider. Use clearSuggestionProvider to drop it.
        if (provider != null) {
            suggestionProvider = new WeakReference<>(provider);
        }
    }

    public interface SuggestionProvider {
        ArrayList<String> getSuggestions(SuggestionAutoCompleteView caller);
        void onSuggestionClicked(View suggestionView, int position);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Every text change requests the dropdown unless it came from setTextSilently. The flag is
        // reset here, so only that one change is suppressed.
        dropDownRequested = !textSetByCode;
        textSetByCode = false;
        super.onTextChanged(text, start, before, after);
    }

    /**
     * Filters on any text length, including empty text, so there is no threshold.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public void showDropDown() {
        // Shows only when requested. The flag is cleared either way, so calls made without a
        // request are ignored.
        if (dropDownRequested) {
            super.showDropDown();
        }
        dropDownRequested = false;
    }

    /**
     * Filter results never hide the dropdown. They are passed to showDropDown, which shows it only
     * when its request flag is set.
     */
    @Override
    public void onFilterComplete(int count) {
        showDropDown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DrawHelper.draw(canvas, this, drawCallback);

        super.onDraw(canvas);
    }
}
