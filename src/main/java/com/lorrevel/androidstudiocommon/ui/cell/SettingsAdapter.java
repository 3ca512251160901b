/*
 * Base RecyclerView adapter for a settings list built from CellItem objects. getItemViewType maps
 * each item's class, and for toggles and text fields its style or input type, to a VIEW_TYPE
 * constant; createCellHolder inflates the matching layout and holder, and onBindViewHolder hands
 * the item to the holder's bind. Each holder gets the adapter itself as its listener, and the
 * listener methods here are empty, so subclasses override only the events they need. The adapter
 * also keeps one ChoiceItem's dialog through a weak reference, so holders can find that dialog
 * again after rebinding.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorrevel.androidstudiocommon.AppResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class SettingsAdapter extends RecyclerView.Adapter
		implements ToggleItem.ToggleListener, TextItem.TextListener, SeekBarItem.SeekBarListener,
		EditTextItem.EditTextListener, ChoiceItem.ChoiceListener {

	/**
	 * View type ids returned by getItemViewType and switched on in createCellHolder. Each id
	 * selects a layout, so the two methods must stay in step.
	 */
	public static final int VIEW_TYPE_TOGGLE_SMALL = 0;
	public static final int VIEW_TYPE_TOGGLE_DETAIL = 1;
	public static final int VIEW_TYPE_CHOICE = 2;
	public static final int VIEW_TYPE_SEEKBAR = 3;
	public static final int VIEW_TYPE_EDITTEXT_NORMAL = 4;
	public static final int VIEW_TYPE_EDITTEXT_PASSWORD = 5;
	public static final int VIEW_TYPE_STATIC = 6;
	public static final int VIEW_TYPE_PROGRESS = 7;
	public static final int VIEW_TYPE_EDITTEXT_URL = 8;
	public static final int VIEW_TYPE_EDITTEXT_EMAIL = 9;
	public static final int VIEW_TYPE_SECTION_SEPARATOR = 10;
	public static final int VIEW_TYPE_SECTION_TITLE = 11;
	public static final int VIEW_TYPE_INFO = 12;

	/**
	 * The list constructor and setItems store the caller's list itself, not a copy, so later
	 * changes to that list change what the adapter shows.
	 */
	private ArrayList<CellItem> items;

	/**
	 * Starts as an empty reference so that get() returns null before any dialog is set; being
	 * weak, it does not keep a discarded dialog reachable.
	 */
	private WeakReference<Dialog> dialogRef = new WeakReference<>(null);
	private ChoiceItem dialogItem = null;

	public SettingsAdapter() {
		items = new ArrayList<>();
	}


	public SettingsAdapter(ArrayList<CellItem> items) {
		this.items = items;
	}

	/**
	 * Uses indexOf, so the lookup depends on CellItem equality and gives -1 for an item that is
	 * not in the list.
	 */
	private int positionOf(CellItem item) {
		return items.indexOf(item);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		final int itemViewType;
		CellItem item = items.get(position);

		if (item instanceof ToggleItem) {
			// Returns straight from the switch; because both ToggleItem constructors default the
			// style to SMALL, every toggle leaves here.
			switch (((ToggleItem) item).style) {
				case SMALL:
					return VIEW_TYPE_TOGGLE_SMALL;
				case DETAIL:
					return VIEW_TYPE_TOGGLE_DETAIL;
			}

		}
		if (item instanceof SpacerItem) {
			itemViewType = VIEW_TYPE_SECTION_SEPARATOR;
		} else if (item instanceof TitleItem) {
			itemViewType = VIEW_TYPE_SECTION_TITLE;
		} else if (item instanceof ContentItem) {
			itemViewType = VIEW_TYPE_INFO;
		} else if (item instanceof ChoiceItem) {
			itemViewType = VIEW_TYPE_CHOICE;
		} else if (item instanceof SeekBarItem) {
			itemViewType = VIEW_TYPE_SEEKBAR;
		} else {
			if (item instanceof EditTextItem) {
				// An EditTextItem whose inputType matches none of the four cases falls through to
				// the TextItem and ProgressItem checks below.
				switch (((EditTextItem) item).inputType) {
					case NORMAL:
						return VIEW_TYPE_EDITTEXT_NORMAL;
					case PASSWORD:
						return VIEW_TYPE_EDITTEXT_PASSWORD;
					case URL:
						return VIEW_TYPE_EDITTEXT_URL;
					case EMAIL:
						return VIEW_TYPE_EDITTEXT_EMAIL;
				}
			}
			if (item instanceof TextItem) {
				itemViewType = VIEW_TYPE_STATIC;
			} else if (item instanceof ProgressItem) {
				itemViewType = VIEW_TYPE_PROGRESS;
			} else {
				itemViewType = super.getItemViewType(position);
			}
		}

		return itemViewType;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

		return createCellHolder(parent, viewType);
	}

	/**
	 * Both arguments must be non-null; otherwise the call is ignored and the dialog and item
	 * stored before stay in place.
	 */
	void setDialog(Dialog dialog, ChoiceItem item) {
		if (dialog != null && item != null) {
			this.dialogRef = new WeakReference<>(dialog);
			dialogItem = item;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast assumes the holder came from createCellHolder, which builds only
		// CellItem.CellHolder subclasses.
		bindItem(((CellItem.CellHolder) holder), position);
	}

	public final void bindItem(final CellItem.CellHolder holder, int position) {
		holder.bind(items.get(position));
	}

	/**
	 * Example: an item at index 3 leads to notifyItemChanged(3), and that row is bound again.
	 */
	void refreshItem(CellItem item) {
		notifyItemChanged(positionOf(item));
	}

	/**
	 * These listener callbacks do nothing here; holders call them on the adapter they were given,
	 * and subclasses override the ones they need.
	 */
	@Override
	public void onToggle(ToggleItem toggle) {

	}

	@Override
	public void onClicked(TextItem item) {

	}

	@Override
	public void onChoiceChanged(ChoiceItem item) {

	}

	@Override
	public void onSeekStarted(SeekBarItem item) {

	}

	@Override
	public void onSeekStopped(SeekBarItem item) {

	}

	@Override
	public void onSeekChanged(SeekBarItem item) {

	}

	@Override
	public void onTextEdited(EditTextItem item, Editable text) {

	}

	@Override
	public void onBeforeTextChanged(EditTextItem item, CharSequence text, int start, int count, int after) {

	}

	@Override
	public void onTextChanged2(EditTextItem item, CharSequence text, int start, int count) {

	}

	/**
	 * Replaces the list without calling any notify method, so the caller has to notify the adapter
	 * for the list to redraw.
	 */
	public void setItems(ArrayList<CellItem> items) {
		this.items = items;
	}

	/**
	 * Returns the dialog only for the ChoiceItem it was stored with, compared with equals, and
	 * only while the weak reference still holds it; otherwise null.
	 */
	Dialog getDialog(ChoiceItem item) {
		return dialogItem != null && dialogItem.equals(item) ? dialogRef.get() : null;
	}


	/**
	 * Each case inflates its layout with attachToRoot false, because RecyclerView adds item views
	 * itself, and passes this adapter to the holder as its listener. A viewType with no case
	 * returns null.
	 */
	public final CellItem.CellHolder createCellHolder(ViewGroup parent, final int viewType) {
		CellItem.CellHolder holder = null;
		switch (viewType) {
			case VIEW_TYPE_TOGGLE_SMALL:
				holder = new ToggleItem.ToggleViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_toggle_small, parent, false), this);
				break;
			case VIEW_TYPE_TOGGLE_DETAIL:
				holder = new ToggleItem.ToggleViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_toggle_detail, parent, false), this);
				break;
			case VIEW_TYPE_CHOICE:
				holder = new ChoiceItem.ChoiceHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_choice, parent, false), this);
				break;
			case VIEW_TYPE_SEEKBAR:
				holder = new SeekBarItem.SeekBarHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_seekbar, parent, false), this);
				break;
			case VIEW_TYPE_EDITTEXT_NORMAL:
				holder = new EditTextItem.EditTextHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_edittext_normal, parent, false), this);
				break;
			case VIEW_TYPE_EDITTEXT_PASSWORD:
				holder = new EditTextItem.EditTextHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_edittext_password, parent, false), this);
				break;
			case VIEW_TYPE_EDITTEXT_URL:
				holder = new EditTextItem.EditTextHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_edittext_url, parent, false), this);
				break;
			case VIEW_TYPE_EDITTEXT_EMAIL:
				holder = new EditTextItem.EditTextHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_edittext_email, parent, false), this);
				break;
			case VIEW_TYPE_STATIC:
				holder = new TextItem.TextHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_static, parent, false), this);
				break;
			case VIEW_TYPE_PROGRESS:
				holder = new ProgressItem.ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_progress, parent, false), this);
				break;
			case VIEW_TYPE_SECTION_SEPARATOR:
				holder = new SpacerItem.SpacerHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_section_separator, parent, false), this);
				break;
			case VIEW_TYPE_SECTION_TITLE:
				holder = new TitleItem.TitleHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_section_title, parent, false), this);
				break;
			case VIEW_TYPE_INFO:
				holder = new ContentItem.ContentHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.layout.settings_content_info, parent, false), this);
			default:
				break;
		}
		return holder;
	}

	/**
	 * Looks only at the stored dialog, not at which ChoiceItem it belongs to.
	 */
	boolean isDialogShowing() {
		Dialog dialog = dialogRef.get();
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Keeps dialogItem, but getDialog still returns null because the reference is now empty.
	 */
	void clearDialog() {
		dialogRef = new WeakReference<>(null);
	}


}
