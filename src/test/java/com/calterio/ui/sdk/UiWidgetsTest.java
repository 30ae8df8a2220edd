/*
 * Exercises four widgets from the UI SDK on a bare activity: MfwTextDialog's buttons, MfwToast,
 * RefreshRecycleView's refresh, load-more and empty view, and MoreMenuTopBar's back button. setUp
 * initialises AppEnv before any widget is created. The refresh test relies on settle, which steps
 * the clock and the main looper in 16 ms frames so scrolls can end. It also uses Rows, an adapter
 * of fixed-height text rows.
 */
package com.calterio.ui.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import env.AppEnv;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        AppEnv.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void textDialogShowsTitleMessageAndButtonsReachTheirListeners() {
        List<Integer> clicks = new ArrayList<>();
        // Both listeners add the which value they are called with, so the list records both the
        // click order and which button was pressed.
        MfwTextDialog dialog = new MfwTextDialog.Builder(activity).setTitle("提示").setMessage("确定删除吗")
                .setPositiveButton("删除", (d, which) -> clicks.add(which))
                .setNegativeButton("取消", (d, which) -> clicks.add(which)).create();
        dialog.show();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());
        // The message is read through the dialog's messageView field rather than by view id.
        assertEquals("确定删除吗", dialog.messageView.getText().toString());
        dialog.findViewById(R.id.positiveBtn).performClick();
        // A positive click dismisses the dialog, so it is shown again before the negative button
        // is clicked.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.negativeBtn).performClick();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void toastShowsTheText() {
        MfwToast.show("已保存");
        // Idles the main looper so anything show posted has run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("已保存", ((TextView) view.findViewById(R.id.messageTv)).getText().toString());
    }

    @Test
    public void refreshListRefreshesLoadsMoreAndShowsTheEmptyView() {
        // Screens inflate it from their layouts; onFinishInflate is where the frame takes its content.
        RefreshRecycleView list = new RefreshRecycleView(activity) {
            {
                onFinishInflate();
            }
        };
        // An 800-pixel-high frame fits about 13 of the 60-pixel rows, so 50 rows overflow and
        // load-more should not fire until the end is reached.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        // calls[0] counts refreshes and calls[1] counts load-more requests.
        int[] calls = new int[2];
        list.setOnRefreshAndLoadMoreListener(new RefreshRecycleView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls[1]++;
            }

            @Override
            public void onRefresh() {
                calls[0]++;
            }
        });
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows(50));
        settle();
        // Nothing has scrolled to the end yet, so there has been no load-more.
        assertEquals(0, calls[1]);

        list.autoRefresh();
        settle();
        assertEquals(1, calls[0]);

        // Scrolling to the last row reaches the end of the list, which must trigger exactly one
        // load-more.
        list.scrollToPosition(49);
        settle();
        assertEquals(1, calls[1]);

        list.setAdapter(new Rows(0));
        list.showEmptyView(1, "暂无数据");
        DefaultEmptyView empty = null;
        // The empty view is searched for among the frame's direct children; if several match, the
        // last one is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof DefaultEmptyView) {
                empty = (DefaultEmptyView) list.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Showing the empty view hides the RecyclerView.
        assertEquals(View.GONE, list.getRecyclerView().getVisibility());
        assertEquals("暂无数据", ((TextView) empty.findViewById(R.id.emptyTip)).getText().toString());
    }

    @Test
    public void topBarShowsTheTitleAndBackFinishesTheScreen() {
        MoreMenuTopBar topBar = new MoreMenuTopBar(activity);
        activity.setContentView(topBar);
        topBar.setCenterText("消息详情");
        assertEquals("消息详情", topBar.getCenterTextView().getText().toString());
        // The left button finishes the hosting activity.
        topBar.getLeftBtn().performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs the main looper a frame at a time: the pull-to-refresh frame scrolls by re-posting itself
     * until its scroller ends, which only happens as the clock moves.
     */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 300 frames of 16 ms advance the clock by 4.8 seconds in all. At most 20 tasks run per
        // frame, so a task that re-posts itself cannot loop forever, and the clock keeps moving.
        for (int frame = 0; frame < 300; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int task = 0; task < 20 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
        }
    }

    /**
     * An adapter of count plain rows, each 60 pixels high; Rows(0) gives an empty list.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;

        Rows(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
