/*
 * Binds an AssistantModel to each cell of the assistant grid, inflating item_im_assistant only
 * when no recycled cell is handed in.
 */
package com.calterio.keyboard.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.keyboard.R;
import com.calterio.ui.sdk.base.MfwBaseAdapter;

/**
 * Cells of the assistant grid: the entry's big icon over its name.
 */
public class AssistantAdapter extends MfwBaseAdapter<AssistantModel> {

    public AssistantAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old icon and name until the two setters below overwrite them,
        // so both must run on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_im_assistant, parent, false);
        }
        AssistantModel model = getItem(position);
        ((ImageView) convertView.findViewById(R.id.assistant_icon)).setImageResource(model.bigImg);
        ((TextView) convertView.findViewById(R.id.assistant_name)).setText(model.name);
        return convertView;
    }
}
