/*
 * Lists the picture folders built by PickPicFragment and reports a tapped folder to a
 * DireSelectListener. The folder list and current folder name come from the arguments on first
 * creation and from saved state after recreation. The listener is not saved and must be set again
 * through setCallback. A tap forwards the folder, then records it as current and updates the
 * adapter's current folder.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.entity.PickPicBean;
import com.lorrono.bignewsevents.module.community.view.adapter.PictureDireAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureDireListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ArrayList<DireBean> dires;
    private String currentDire;
    private ListView direListView;
    private PictureDireAdapter direAdapter;
    private DireSelectListener callback;

    /**
     * The folder list is stored as Serializable, which DireBean implements. The current name is
     * stored under "current".
     */
    public static PictureDireListFragment newInstance(String current, ArrayList<DireBean> dires) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("files", dires);
        bundle.putSerializable("current", current);
        PictureDireListFragment fragment = new PictureDireListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAddAction(IntentFilter intentFilter) {

    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onNetworkDisconnected() {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated fragment shows the list
        // and selection it had before.
        dires = savedInstanceState == null ? (ArrayList<DireBean>) getArguments().getSerializable("files") :
                (ArrayList<DireBean>) savedInstanceState.getSerializable("files");
        currentDire = savedInstanceState == null ? getArguments().getString("current") :
                savedInstanceState.getString("current");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("files", dires);
        outState.putString("current", currentDire);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pic_dire_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        direListView = (ListView) view.findViewById(R.id.pic_dire_listView);
        // The adapter gets the folder list and the current folder name.
        direAdapter = new PictureDireAdapter(activity, dires, currentDire);
        direListView.setOnItemClickListener(this);
        direListView.setAdapter(direAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, taps are ignored and the current folder stays the same. The
        // position indexes dires directly.
        if (callback != null) {
            DireBean dire = dires.get(position);
            callback.onPictureDireSelected(dire);
            currentDire = dire.getName();
            direAdapter.setCurrentDire(currentDire);
        }
    }

    public void setCallback(DireSelectListener callback) {
        this.callback = callback;
    }

    /**
     * A folder name plus its pictures. It implements Serializable so it can travel in a Bundle.
     * The files list is returned by reference, and callers add to it directly.
     */
    public static class DireBean implements Serializable {
        private static final long serialVersionUID = 1746378490588970508L;
        private String name;
        private ArrayList<PickPicBean> files;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<PickPicBean> getFiles() {
            return files;
        }

        public void setFiles(ArrayList<PickPicBean> files) {
            this.files = files;
        }
    }

    /**
     * Invoked on the main thread from onItemClick with the tapped folder.
     */
    public interface DireSelectListener {
        public void onPictureDireSelected(DireBean dire);
    }

}
