/*
 * Settings row with an on/off switch, a title and, in DETAIL style, a description that follows the
 * checked state; all texts are resource ids. Each setter changes its field only when the new value
 * differs and then calls notifyChanged with the caller's flag. ToggleViewHolder binds the item to
 * the row's views. On a click it flips checked if the item is enabled, reports the change through
 * the adapter's onToggle and asks the adapter to rebind that position.
 */
package com.lorrevel.androidstudiocommon.ui.cell;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.lorrevel.androidstudiocommon.AppResources;
import com.lorrevel.androidstudiocommon.ui.ClickHandler;

public class ToggleItem extends CellItem {
	/**
	 * Package-visible because SettingsAdapter reads it to choose the layout; never null, since
	 * both constructors fall back to SMALL.
	 */
	final ToggleStyle style;
	private int detailOnText;
	private int detailOffText;
	private int title;
	private boolean checked;

	/**
	 * Leaves detailOnText and detailOffText at 0.
	 */
	public ToggleItem(ToggleStyle style, boolean enabled, boolean checked, int textResId) {
		this.enabled = enabled;
		this.checked = checked;
		this.title = textResId;
		if (style != null) {
			this.style = style;
		} else {
			this.style = ToggleStyle.SMALL;
		}
	}

	public ToggleItem(ToggleStyle style, boolean enabled, boolean checked, int title, int detailOnText,
	                  int detailOffText) {
		this.enabled = enabled;
		this.checked = checked;
		this.title = title;
		this.detailOnText = detailOnText;
		this.detailOffText = detailOffText;
		if (style != null) {
			this.style = style;
		} else {
			this.style = ToggleStyle.SMALL;
		}
	}

	public enum ToggleStyle {
		SMALL,
		DETAIL
	}

	/**
	 * An equal value returns without calling notifyChanged, so repeating the same value notifies
	 * nothing; the other setters follow the same rule.
	 */
	public void setTitle(int title, boolean notifyChanged) {
		if (this.title != title) {
			this.title = title;
			notifyChanged(notifyChanged);
		}
	}

	public void setDetailOnText(int detailOnText, boolean notifyChanged) {
		if (this.detailOnText != detailOnText) {
			this.detailOnText = detailOnText;
			notifyChanged(notifyChanged);
		}
	}

	public void setChecked(boolean checked, boolean notifyChanged) {
		if (this.checked != checked) {
			this.checked = checked;
			notifyChanged(notifyChanged);
		}
	}

	public void setDetailOffText(int detailOffText, boolean notifyChanged) {
		if (this.detailOffText != detailOffText) {
			this.detailOffText = detailOffText;
			notifyChanged(notifyChanged);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public int getTitle() {
		return title;
	}

	public int getDetailOnText() {
		return detailOnText;
	}

	public int getDetailOffText() {
		return detailOffText;
	}

	public ToggleStyle getStyle() {
		return style;
	}

	public interface ToggleListener {
		void onToggle(ToggleItem toggle);
	}

	static class ToggleViewHolder extends CellItem.CellHolder<ToggleItem> {
		ClickHandler<ToggleItem> clickListener;

		TextView titleView;
		TextView detailView;
		SwitchCompat switchView;
		View itemView;

		public ToggleViewHolder(View itemView, SettingsAdapter listener) {
			super(itemView, listener);
			this.itemView = itemView;

			titleView = (TextView) itemView.findViewById(AppResources.id.title);
			detailView = (TextView) itemView.findViewById(AppResources.id.description);
			switchView = (SwitchCompat) itemView.findViewById(AppResources.id.switch_compat);
			// Writes checked directly instead of through setChecked, so the refresh comes only
			// from the notifyItemChanged call below.
			clickListener = new ClickHandler<ToggleItem>() {
				@Override
				public void onItemClicked(View v, final ToggleItem item) {
					super.onItemClicked(v, item);
					if (item.enabled) {
						item.checked = !item.checked;
						// The adapter is held weakly; if it is gone, the state still flips but no
						// callback or rebind happens.
						SettingsAdapter listener = ToggleViewHolder.this.listener.get();
						if (listener != null) {
							// The position is read before onToggle runs, so notifyItemChanged uses
							// the position as it stood at the click.
							final int adapterPosition = ToggleViewHolder.this.getAdapterPosition();
							listener.onToggle(item);
							listener.notifyItemChanged(adapterPosition);
						}
					}
				}
			};
			itemView.setOnClickListener(clickListener);
		}

		@Override
		protected void bind(ToggleItem item) {
			super.bind(item);
			// One click handler serves every bind; updating its item makes clicks act on the item
			// now shown after the holder is recycled.
			clickListener.setItem(item);
			titleView.setText(item.title);
			titleView.setEnabled(item.enabled);
			// Only DETAIL rows fill the description: a checked item shows detailOnText and an
			// unchecked one shows detailOffText.
			if (((ToggleItem)this.item).style == ToggleStyle.DETAIL) {
				detailView.setText(item.checked
						? item.detailOnText
						: item.detailOffText);
				detailView.setEnabled(item.enabled);
			}
			switchView.setChecked(item.checked);
			switchView.setEnabled(item.enabled);
		}
	}
}
