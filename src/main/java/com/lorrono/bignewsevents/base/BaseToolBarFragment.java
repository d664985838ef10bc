package com.lorrono.bignewsevents.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.view.BigNewsToolbar;

/**
 * A fragment whose content can sit under a toolbar of its own. The subclass makes the content in
 * createView; when needBaseTooBar() is true the base puts it under a BigNewsToolbar with a back
 * arrow. Then initView(content) and initToolBar() are called, in that order.
 */
public abstract class BaseToolBarFragment extends BaseFragment {
    /**
     * The toolbar above the content; null when needBaseTooBar() is false.
     */
    protected BigNewsToolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        View content;
        if (needBaseTooBar()) {
            // Inflated without attaching; the fragment manager adds the returned root to the
            // container.
            root = inflater.inflate(R.layout.fragment_base_toolbar, container, false);
            toolbar = (BigNewsToolbar) root.findViewById(R.id.base_fragment_toolbar);
            toolbar.setNavigationIcon(R.drawable.back_icon);
            // The host offers the press to this fragment's onBackPressed() before leaving.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
            ViewGroup contentLayout = (ViewGroup) root.findViewById(R.id.base_fragment_content_fl);
            // The frame is passed as parent so the content gets matching layout params. createView
            // must not attach it, because addView throws for a view that already has a parent.
            content = createView(inflater, contentLayout, savedInstanceState);
            contentLayout.addView(content);
        } else {
            // Without the toolbar the content itself is the fragment's view, and toolbar stays
            // null.
            content = createView(inflater, container, savedInstanceState);
            root = content;
        }
        // Both run before the root is returned, so the toolbar, when there is one, is set up
        // before the view is shown.
        initView(content);
        initToolBar();
        return root;
    }

    /**
     * Whether the content gets the base toolbar above it.
     */
    public abstract boolean needBaseTooBar();

    /**
     * Makes the content view, without attaching it to the container.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Binds the content view; the toolbar already exists when there is one.
     */
    public abstract void initView(View view);

    /**
     * Sets up the toolbar. Called even without one; such fragments leave it alone.
     */
    public abstract void initToolBar();
}
