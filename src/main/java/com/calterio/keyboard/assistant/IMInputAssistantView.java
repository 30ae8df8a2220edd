/*
 * Shows a grid of assistant function entries, backed by an AssistantAdapter and a list of
 * AssistantModel that this view keeps. Both constructors build the adapter, give it the empty list
 * and install an item click handler. That handler passes the model at the clicked position to the
 * registered AssistantClickListener. addModel and removeModel only change the list, and the grid
 * shows those changes after refreshData pushes the list to the adapter.
 */
package com.calterio.keyboard.assistant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.calterio.ui.sdk.gridview.MfwGridView;

import java.util.ArrayList;

public class IMInputAssistantView extends MfwGridView {
    private AssistantAdapter adapter;
    private ArrayList<AssistantModel> assistantModelList;
    private AssistantClickListener functionClickListener = null;

    public IMInputAssistantView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public IMInputAssistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new AssistantAdapter(getContext());
        setAdapter(adapter);
        assistantModelList = new ArrayList<>();
        adapter.refreshData(assistantModelList);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != functionClickListener) {
                    // The position is used directly as an index into assistantModelList, so the
                    // adapter must show items in that list's order.
                    functionClickListener.onFunctionClick(assistantModelList.get(position));
                }
            }
        });
    }


    public void addModel(AssistantModel assistantModel) {
        if (!assistantModelList.contains(assistantModel)) {
            assistantModelList.add(assistantModel);
        }
    }

    public void refreshData() {
        adapter.cleanAndRefreshData(assistantModelList);
    }

    public void removeModel(String modelId) {
        // Removal builds a new AssistantModel from the id alone, so it removes an entry only if
        // AssistantModel equality accepts such an instance as equal.
        assistantModelList.remove(new AssistantModel(modelId));
    }

    public ArrayList<AssistantModel> getAssistantModelList() {
        return assistantModelList;
    }

    public void setOnFunctionClickListener(AssistantClickListener functionClickListener) {
        this.functionClickListener = functionClickListener;
    }
}
