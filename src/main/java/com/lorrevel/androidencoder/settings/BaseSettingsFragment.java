/*
 * Base for fragments that show settings as rows in a RecyclerView. Subclasses supply the rows
 * through buildItems and the adapter through createListener; onViewCreated wires them to the view
 * with a vertical LinearLayoutManager and item animation off. The host must implement
 * ItemSelectionListener, which is kept from attach until detach.
 */
package com.lorrevel.androidencoder.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrevel.androidencoder.BaseEncoderFragment;
import com.lorrevel.androidstudiocommon.ui.ViewUtils;
import com.lorrevel.androidstudiocommon.ui.cell.CellItem;
import com.lorrevel.androidstudiocommon.ui.cell.SettingsAdapter;
import com.redcare.viewcamera.R;

import java.util.ArrayList;

public abstract class BaseSettingsFragment extends BaseEncoderFragment {

    protected SettingsAdapter adapter;
    private RecyclerView recyclerView;
    protected ArrayList<CellItem> items = new ArrayList<>();
    protected ItemSelectionListener listener;

    protected abstract SettingsAdapter createListener();

    protected abstract ArrayList<CellItem> buildItems();

    public abstract void refreshItems();

    /**
     * Keeps the attaching activity as the listener
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement
        // ItemSelectionListener.
        listener = (ItemSelectionListener) activity;
    }

    /**
     * Keeps the attaching context as the listener
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ItemSelectionListener) context;
    }

    /**
     * Drops the listener on detach
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // After detach listener is null, so any use of it must check first.
        listener = null;
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        // buildItems runs before createListener, so the rows exist when the adapter is created;
        // its list replaces the initial empty one.
        items = buildItems();

        adapter = createListener();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ViewUtils.setItemAnimationEnabled(recyclerView, false);

    }

    public interface ItemSelectionListener {
        void onPositionChanged(int position);
    }

}
