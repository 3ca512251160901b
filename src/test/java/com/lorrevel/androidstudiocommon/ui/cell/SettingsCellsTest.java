/*
 * Drives the settings list cells and the text-entry dialog inside Robolectric activities, then
 * checks both the item objects and the callbacks they trigger. showList puts the given cells into
 * a RecyclerView backed by the recording Adapter, so each test clicks or types on real row views.
 * Each test then compares the items, the widgets and the shared calls list. JUnit builds a new
 * instance for each test method, so calls starts empty every time.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.DbApplication;
import com.lorrevel.androidstudiocommon.ui.RangeInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Settings list cells (SettingsAdapter and its items) and EditTextDialogFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class SettingsCellsTest {

    /**
     * Each adapter callback appends one line such as "toggle true" or "changed abc 2 1" in the
     * order the callbacks fire, so a test can assert which ones ran and in what sequence.
     */
    private final List<String> calls = new ArrayList<>();

    private class Adapter extends SettingsAdapter {
        Adapter(ArrayList<CellItem> items) {
            super(items);
        }

        @Override public void onToggle(ToggleItem toggle) { calls.add("toggle " + toggle.isChecked()); }
        @Override public void onChoiceChanged(ChoiceItem item) { calls.add("choice " + item.getSelected()); }
        @Override public void onTextEdited(EditTextItem item, Editable text) { calls.add("edited " + text); }
        @Override public void onTextChanged2(EditTextItem item, CharSequence s, int start, int count) {
            calls.add("changed " + s + " " + start + " " + count);
        }
    }

    /**
     * RecyclerView creates its rows only during layout; the explicit measure and the 480 by 2000
     * layout make getChildAt return the cells' views as soon as this returns.
     */
    private RecyclerView showList(CellItem... cells) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter(new ArrayList<>(Arrays.asList(cells))));
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void rowsShowTheirItemsAndReportEdits() {
        ToggleItem toggle = new ToggleItem(ToggleItem.ToggleStyle.SMALL, true, false, AppResources.StringResources.location);
        EditTextItem edit = new EditTextItem(EditTextItem.InputType.NORMAL, "ab", AppResources.StringResources.next);
        RecyclerView list = showList(toggle, edit);

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Running the main looper and laying out again lets any update posted by the click rebind
        // the rows before the switch and the text field are read.
        list.layout(0, 0, 480, 2000);
        EditText editText = (EditText) list.getChildAt(1).findViewById(AppResources.IdResources.edittext);
        // Clearing here drops the toggle callback from the click, so the expected list below holds
        // only the two text callbacks.
        calls.clear();
        editText.append("c");

        assertTrue(toggle.isChecked());
        assertTrue(((SwitchCompat) list.getChildAt(0).findViewById(AppResources.id.switch_compat)).isChecked());
        assertEquals("abc", edit.getText());
        // Appending "c" to "ab" inserts one character at index 2, hence start 2 and count 1, and
        // the changed callback fires before the edited one.
        assertEquals(Arrays.asList("changed abc 2 1", "edited abc"), calls);
    }

    @Test
    public void disabledToggleIgnoresTaps() {
        ToggleItem toggle = new ToggleItem(ToggleItem.ToggleStyle.SMALL, false, false, AppResources.StringResources.location);
        // Unlike the previous test, the second constructor argument is false, so the click leaves
        // the item unchecked and reaches no adapter callback.
        showList(toggle).getChildAt(0).performClick();
        assertEquals(false, toggle.isChecked());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void reversedChoiceDialogMapsThePickBackToTheList() {
        ChoiceItem choice = new ChoiceItem(AppResources.StringResources.location,
                new ArrayList<>(Arrays.asList("low", "mid", "high")), 0, true);
        RecyclerView list = showList(choice);
        list.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With true as the last argument, the dialog lists the choices in reverse, so position 0
        // shows "high", the list's last entry.
        assertEquals("high", dialog.getListView().getAdapter().getItem(0));

        // Dialog position 0 must map back to list index 2, which is why both the item and the
        // callback report "high".
        dialog.getListView().performItemClick(null, 0, 0);

        assertEquals("high", choice.getSelected());
        assertEquals(Arrays.asList("choice high"), calls);
    }

    public static class InputActivity extends Activity implements EditTextDialogFragment.OnInputListener {
        String input;

        @Override
        public void onInput(String value) {
            input = value;
        }
    }

    @Test
    public void editTextDialogHandsTheTypedValueToItsActivity() {
        InputActivity activity = Robolectric.buildActivity(InputActivity.class).setup().get();
        EditTextDialogFragment.newInstance("Name", "old").show(activity.getFragmentManager(), "edit");
        // show only queues the fragment transaction; running it now creates the dialog so its
        // views can be looked up at once.
        activity.getFragmentManager().executePendingTransactions();
        android.app.Dialog dialog = ((EditTextDialogFragment) activity.getFragmentManager().findFragmentByTag("edit")).getDialog();

        assertEquals("Name", ((TextView) dialog.findViewById(AppResources.id.tv_settings_edittext_prompt_title)).getText().toString());
        ((EditText) dialog.findViewById(AppResources.id.et_settings_edittext)).setText("new");
        dialog.findViewById(AppResources.id.button_ok).performClick();

        assertEquals("new", activity.input);
    }

    @Test
    public void aRangeFieldTakesATwoDigitValueDigitByDigit() {
        EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        field.setFilters(new InputFilter[] {new RangeInputFilter(10, 20)});
        field.append("1");
        // A lone "1" lies below 10 yet is kept, since otherwise the second digit could never make
        // 15.
        field.append("5");
        assertEquals("15", field.getText().toString());
    }
}
