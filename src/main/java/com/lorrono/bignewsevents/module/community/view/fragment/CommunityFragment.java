/*
 * Hosts two child fragments, a poster list and a group list, in the R.id.contain container and
 * switches between them when the header reports a tab click. Each switch hides the other child and
 * then either shows the target or creates and adds it under its tag, so each child keeps its state
 * once created. onViewCreated first looks the children up by tag, so instances the fragment
 * manager restored are reused instead of duplicated.
 */
package com.lorrono.bignewsevents.module.community.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseFragment;
import com.lorrono.bignewsevents.view.CommunityCommonHeadView;

public class CommunityFragment extends BaseFragment
implements CommunityCommonHeadView.HeaderClickListener{
    /**
     * Null until the poster tab is first chosen or a restored instance is found by tag.
     */
    private CommunityPosterFragment posterFragment;
    private CommunityGroupFragment groupFragment;
    private CommunityCommonHeadView headView;
    private OnCommunityInteractionListener mListener;
    /**
     * Used both when adding the children and when finding them again after restoration, so the two
     * must match.
     */
    private static final String TAG_POSTER = "community_poster";
    private static final String TAG_GROUP = "community_group";

    public CommunityFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of CommunityFragment.
     */
    public static CommunityFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCommunityInteractionListener, otherwise attaching
        // throws a RuntimeException.
        if (context instanceof OnCommunityInteractionListener) {
            mListener = (OnCommunityInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pick up child fragments the manager restored, so they are reused rather than re-added.
        posterFragment = (CommunityPosterFragment) getChildFragmentManager().findFragmentByTag(TAG_POSTER);
        groupFragment = (CommunityGroupFragment) getChildFragmentManager().findFragmentByTag(TAG_GROUP);

        initHeadView(view);
    }

    private void initHeadView(View rootView) {
        // initSelected runs only after this fragment is registered as the header listener, so any
        // selection it reports reaches onPosterClick or onGroupClick.
        headView = (CommunityCommonHeadView) rootView.findViewById(R.id.communtiy_poster_tl_fl);
        headView.setCommunityCommonHeaderListner(this);
        headView.initSelected();
    }

    @Override
    public void handleMessage(Message msg){}

    @Override
    public void onNetworkConnected(){}

    @Override
    public void onNetworkDisconnected(){}

    @Override
    public void onAddAction(IntentFilter intentFilter){}

    @Override
    public void onReceiveBroadcast(Context context, Intent intent){}

    @Override
    public boolean onBackPressed(){
        return false;
    }

    @Override
    public void onPosterClick() {
        // Hides the group list if it exists, then shows the poster list or creates it on first
        // use. commit schedules the change instead of applying it at once.
        FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
        if(null!=groupFragment){
            fragmentTransaction.hide(groupFragment);
        }
        if(null==posterFragment){
            posterFragment = CommunityPosterFragment.newInstance();
            fragmentTransaction.add(R.id.contain,posterFragment,TAG_POSTER);
        }else{
            fragmentTransaction.show(posterFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Mirror of onPosterClick with the roles of the two children swapped.
     */
    @Override
    public void onGroupClick() {
        FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
        if(null!=posterFragment){
            fragmentTransaction.hide(posterFragment);
        }
        if(null==groupFragment){
            groupFragment = CommunityGroupFragment.newInstance();
            fragmentTransaction.add(R.id.contain,groupFragment,TAG_GROUP);
        }else{
            fragmentTransaction.show(groupFragment);
        }
        fragmentTransaction.commit();
    }

    public interface OnCommunityInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
