package com.calterio.ui.sdk.photopicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calterio.ui.sdk.utils.BeanUtil;
import com.calterio.web.image.WebImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BeanAdapter extends BaseAdapter {
    /**
     * Contains the list of objects that represent the data of this
     * adapter.
     */
    private List<?> mData;

    /**
     * Field names whose values are extracted from each item in {@link #mData}
     */
    private String[] mFrom;

    /**
     * Views that should display the values named in the "from" parameter.
     * TextViews get the value as text, WebImageViews as a resource id or an
     * image url. The first N views in this list are given the values of
     * the first N fields in the from parameter.
     */
    private int[] mTo;

    /**
     * The layout inflater used to inflate the views of the current adapter.
     */
    private LayoutInflater mInflater;

    /**
     * Resource layout id of the current item view
     */
    private int mResource;

    /**
     * Constructor
     *
     * @param context
     *            The context where this adapter lives.
     * @param data
     *            A list of objects to be transformed into views to display in
     *            the list.
     * @param resource
     *            The resource id of the XML layout to use when transforming
     *            views.
     * @param from
     *            A list of field names representing data to bind to the UI.
     * @param to
     *            Id of the respective UI component used to represent the value
     *            of the field specified in "from".
     */
    public BeanAdapter(Context context, List<?> data, int resource, String[] from, int[] to) {
        // This constructor and the one below it keep the caller's list itself, so later changes
        // through the adapter change that list too.
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BeanAdapter(Context context, List<?> data, int resource) {
        // With empty mappings bindView finds no views to fill, so rows show the inflated layout
        // unchanged.
        this(context, data, resource, new String[] {}, new int[] {});
    }

    /**
     * Constructor
     *
     * @param context
     *            The context for inflation in this adapter.
     * @param resource
     *            The resource id of the XML layout to use when inflating views.
     * @param from
     *            A list of field names representing data to bind to the UI.
     * @param to
     *            Id of the respective UI component used to represent the value
     *            of the field specified in "from".
     */
    public BeanAdapter(Context context, int resource, String[] from, int[] to) {
        // Data stays null here, so getCount is 0 until setData or replaceData supplies a list.
        mResource = resource;
        mFrom = from;
        mTo = to;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Bind the specified view to a specific object from the data set. String
     * items are shown as they are; for other items the values of the fields
     * named in "from" are read and shown via toString.
     *
     * @param position
     *            The position of the current item in the adapter.
     * @param view
     *            The view that is being bound
     */
    private void bindView(int position, View view) {
        final Object item = getItem(position);
        if (item != null && view != null) {
            String from[] = mFrom;
            int to[] = mTo;
            // The loop runs over the "to" ids, so for non-String items "from" must have at least
            // as many entries as "to".
            final int count = to.length;
            for (int i = 0; i < count; i++) {
                final View v = view.findViewById(to[i]);
                if (v == null) {
                    // Any exception thrown here or during binding is caught in getView, which
                    // leaves the row's remaining views unbound.
                    throw new RuntimeException("check " + to[i] + " View is a childView of "
                            + view.getClass().getSimpleName());
                }
                Object vifier = item;
                // A String item is used as the value for every mapped view and the field names are
                // ignored.
                if (!(vifier instanceof String)) {
                    vifier = BeanUtil.getValue(item, from[i]);
                }
                String text = vifier == null ? "" : vifier.toString();
                if (text == null) {
                    text = "";
                }

                if (v instanceof TextView) {
                    ((TextView)v).setText(text);
                }

                if (v instanceof WebImageView) {
                    Integer resid = null;
                    try {
                        // Numeric text is used as a drawable resource id; any other text is loaded
                        // with setImageUrl.
                        resid = Integer.parseInt(text);
                    } catch (Exception e) {
                        ((WebImageView)v).setImageUrl(text);
                        continue;
                    }
                    // Failures from setImageResource, for example an id that does not exist, are
                    // ignored.
                    try {
                        ((WebImageView)v).setImageResource(resid);
                    } catch (Throwable e) {

                    }
                }
            }
        }
    }

    /**
     * Does nothing while no list is set, and does not call notifyDataSetChanged.
     */
    public void addData(Collection c) {
        if (mData != null) {
            mData.addAll(c);
        }
    }

    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        // With a null list getCount is 0, so this branch is only reached by direct calls.
        return mData == null ? 0 : mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as-is; a new view is inflated with the parent's layout params
        // but is not attached to it.
        View createView = view == null ? mInflater.inflate(mResource, parent, false) : view;
        try {
            bindView(position, createView);
        } catch (Exception e) {

        }
        return createView;
    }

    public void replaceData(Collection c) {
        if (mData == null) {
            mData = new ArrayList<Object>();
        }
        // Clearing empties the list the adapter holds, which may be the caller's own list.
        mData.clear();
        mData.addAll(c);
        notifyDataSetChanged();
    }

    /**
     * Sets the data behind this ListAdapter.
     */
    public void setData(List<?> data) {
        // Does not notify, so the caller must call notifyDataSetChanged.
        mData = data;
    }

}
