/*
 * Serves a fixed array of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself, which is added to the container on instantiate and removed on destroy, so
 * isViewFromObject matches by identity.
 */
package com.calterio.ui.sdk.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class PageViewBaseAdapter extends PagerAdapter
{

	private View[] gridViews;

	public PageViewBaseAdapter(View[] gridViews)
	{
		super();
		this.gridViews = gridViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		View view = gridViews[position];
		if (container.indexOfChild(view) >= 0)
		{
			container.removeView(view);
		}
	}

	@Override
	public int getCount()
	{
		return gridViews.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = gridViews[position];
		// Detaching first is needed because adding a view that already has a parent throws. It
		// also covers a page that is instantiated again before it was destroyed.
		if (container.indexOfChild(view) >= 0)
		{
			container.removeView(view);
		}
		container.addView(view);
		return view;

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

}
