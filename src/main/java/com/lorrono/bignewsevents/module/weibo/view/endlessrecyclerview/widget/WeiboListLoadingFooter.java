/*
 * Footer view for the endless Weibo list that shows one of four states: nothing, a loading spinner
 * with text, an end-of-list view, or a network-error view. Each non-empty state has its own
 * ViewStub in weibo_common_list_footer. That stub is inflated the first time its state is entered,
 * and afterwards its view is only shown or hidden. setState is the single entry point: it records
 * the new state and hides the other views before showing the one for that state.
 */
package com.lorrono.bignewsevents.module.weibo.view.endlessrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.bignewsevents.R;

public class WeiboListLoadingFooter extends RelativeLayout {

  /**
   * Normal hides every footer view; each of the other three values shows its own view.
   */
  public enum FooterState {
      Normal, TheEnd, Loading, NetWorkError
  }

  /**
   * Starts as Normal, which matters because setState returns early when asked for the state it
   * already holds.
   */
  protected FooterState state = FooterState.Normal;
  private View loadingView;
  private TextView loadingText;
  private View endView;
  private View networkErrorView;
  private ProgressBar loadingProgress;

  public WeiboListLoadingFooter(Context context) {
        super(context);
        init(context);
  }

  public WeiboListLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
  }

  public WeiboListLoadingFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
  }

  /**
   * Because state already equals Normal here, this setState call returns at once, and no stub is
   * inflated until another state is requested.
   */
  public void init(Context context) {
        inflate(context, R.layout.weibo_common_list_footer, this);
        setOnClickListener(null);
        setState(FooterState.Normal);
  }

  public FooterState getState() {
        return state;
  }

  /**
   * Shorthand that always leaves the new state's view visible.
   */
  public void setState(FooterState status) {
        setState(status, true);
  }

  /**
   * Asking for the current state again does nothing, so a view hidden with showView false stays
   * hidden until a different state is set. With showView false, the state still changes but its
   * view ends up GONE.
   */
  public void setState(FooterState status, boolean showView) {
      if (state == status) {
          return;
      }
      state = status;

      switch (status) {
      case Normal:
          setOnClickListener(null);
          if (loadingView != null) {
              loadingView.setVisibility(GONE);
          }
          if (endView != null) {
              endView.setVisibility(GONE);
          }
          if (networkErrorView != null) {
              networkErrorView.setVisibility(GONE);
          }
          break;

      case Loading:
          setOnClickListener(null);
          if (endView != null) {
              endView.setVisibility(GONE);
          }
          if (networkErrorView != null) {
              networkErrorView.setVisibility(GONE);
          }
          if (loadingView == null) {
              // A ViewStub removes itself from the layout when inflated, so this lookup works only
              // once; later entries into Loading reuse loadingView.
              ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
              loadingView = viewStub.inflate();
              loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
              loadingText = (TextView)loadingView.findViewById(R.id.loading_text);
          } else {
              loadingView.setVisibility(View.VISIBLE);
          }
          // showView decides the final visibility, replacing the VISIBLE set just above.
          loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
          loadingProgress.setVisibility(View.VISIBLE);
          loadingText.setText(R.string.list_footer_loading);
          break;

      case TheEnd:
          setOnClickListener(null);
          if (loadingView != null) {
              loadingView.setVisibility(GONE);
          }
          if (networkErrorView != null) {
              networkErrorView.setVisibility(GONE);
          }
          if (endView == null) {
              ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
              endView = viewStub.inflate();
          } else {
              endView.setVisibility(VISIBLE);
          }
          endView.setVisibility(showView ? View.VISIBLE : View.GONE);
          break;

      // Unlike the other cases, this one leaves the current click listener in place.
      case NetWorkError:
        if(loadingView != null){
          loadingView.setVisibility(GONE);
        }
        if(endView != null){
          endView.setVisibility(GONE);
        }
        if(networkErrorView == null){
          ViewStub viewStub = (ViewStub)findViewById(R.id.network_error_viewstub);
          networkErrorView = viewStub.inflate();
        }else{
          networkErrorView.setVisibility(VISIBLE);
        }
        networkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
      break;
      default:
          break;
      }
  }
}
