package com.mirozo.tlsmart.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * An endless pager over the given views: position p shows views.get(p % views.size()), so a
 * caller may start anywhere (e.g. at 300) and move by one either way.
 */
public class TipsPagerAdapter extends PagerAdapter {

	private List<View> views;

	public TipsPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position % views.size());
		// With few views one View serves several positions; the pager places it by the first of
		// them. It stays attached: a list taken off and put back keeps its rows stale until its
		// next layout, and takes no touch till then.
		if (v.getParent() != container) {
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
		}
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Kept: the same View may still be shown at another position.
	}
}
