/*
 * A RecyclerView adapter base that requires subclasses to give each item object an int type
 * through getItemType.
 */
package com.lorrevel.androidstudiocommon.ui;

import android.support.v7.widget.RecyclerView;

public abstract class TypedRecyclerAdapter<VH extends RecyclerView.ViewHolder>
	     extends RecyclerView.Adapter<VH> {
	public abstract int getItemType(Object item);
}
