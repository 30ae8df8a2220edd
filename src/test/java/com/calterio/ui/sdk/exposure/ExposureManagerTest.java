/*
 * Checks that ExposureManager reports each visible row of a RecyclerView to its callback once, and
 * reports all of them again after the activity pauses and resumes. Rows are tied to exposure
 * tracking when they are created and keyed by position when bound. The callback records each key
 * in the order it is reported, and the cycle id must change between the two rounds.
 */
package com.calterio.ui.sdk.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.core.exposure.ExposureExtensionKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExposureManagerTest {

    @Test
    public void eachShownRowIsReportedOncePerCycleAndAgainAfterThePageComesBack() {
        // setup() drives the activity to resumed, so the later pause().resume() is a full round
        // trip through the lifecycle.
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        ComponentActivity activity = controller.get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Three rows of 100 px are expected to fit on the test screen together, so every
                // row counts as shown.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                // The row is tied to the list once, when its holder is created. A recycled holder
                // keeps that binding and only gets a new key in onBindViewHolder.
                ExposureExtensionKt.bindExposure(row, parent);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The key is reset on every bind, so a reused row reports the key of its current
                // position.
                ExposureExtensionKt.setExposureKey(holder.itemView, "row" + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<Object> shown = new ArrayList<>();
        // The callback is a Kotlin function type called from Java, so it must return
        // Unit.INSTANCE. It records only the key of the reported view.
        ExposureManager manager = new ExposureManager(list, activity, (View view, com.calterio.core.exposure.BaseExposureManager m) -> {
            shown.add(ExposureExtensionKt.getExposureKey(view));
            return Unit.INSTANCE;
        });
        activity.setContentView(list);
        // Idling the main looper runs the pending layout, so the rows exist before the exposure
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // The first round is triggered by hand, and rows are reported in layout order, top to
        // bottom.
        manager.tryToExposureViews(0, 0);
        assertEquals(List.of("row0", "row1", "row2"), shown);

        String firstCycle = manager.getCycleId();
        // No second tryToExposureViews call is made. The second batch of three keys must come from
        // the pause and resume alone, under a new cycle id.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(firstCycle, manager.getCycleId());
        assertEquals(List.of("row0", "row1", "row2", "row0", "row1", "row2"), shown);
    }
}
