/*
 * Builds a page view once with createView, then fills it per position with UpdateUI.
 */
package com.lorrono.bignewsevents.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
