/*
 * Builds the emoji panel from a pager of emoji grid pages, a dot indicator, a one-pixel divider
 * and a horizontal row of group tabs, added in that order. initView creates the tab list, divider,
 * indicator and pager, and setStartPageAndAddView adds them as children; viewPager, indicatorView,
 * mInflater and size are inherited. On attach the panel fills pages for the default group and
 * installs the tab listener, and after that a tab click rebuilds the pages for the clicked group.
 * Tapping a face cell either inserts that emoji as an image span at the cursor of the EditText
 * given by setEditText, or deletes the character before the cursor.
 */
package com.calterio.keyboard.face;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.login.LoginCommon;
import com.calterio.keyboard.R;
import com.calterio.ui.sdk.base.PageViewBaseAdapter;
import com.calterio.ui.sdk.emoji.EmojiTool;
import com.calterio.ui.sdk.emoji.FaceUtils;
import com.calterio.ui.sdk.pager.DotIndicatorView;
import com.calterio.ui.sdk.pager.ViewPagerBase;
import com.calterio.ui.sdk.richtext.CenterImageSpan;

public class IMFacePanel extends ViewPagerBase {
    private RecyclerView tabRecyclerView;
    private View divider;
    private EditText editText;
    /**
     * Assigned by bindTabListener when the view is attached, and the tab row's click handler calls
     * it without a null check. Replacing it through setOnTabChangedListener also replaces the page
     * rebuild.
     */
    protected OnTabChangedListener tabChangedListener;

    /**
     * face item的宽度
     */
    private int itemWidth = LoginCommon.getScreenWidth() / 7 * 7 / 8;
    /**
     * tab高度
     */
    private int tabHeight = DPIUtil.dip2px(44f);

    public IMFacePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IMFacePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void addView() {
        // 设置page view
        LinearLayout.LayoutParams paramsViewPager = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        paramsViewPager.weight = 1;
        paramsViewPager.leftMargin = DPIUtil._10dp;
        addView(viewPager, paramsViewPager);

        LinearLayout.LayoutParams paramsPointer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DPIUtil.dip2px(26f));
        addView(indicatorView, paramsPointer);
        addView(divider);
        LinearLayout.LayoutParams paramsTab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
        addView(tabRecyclerView, paramsTab);

    }

    // 点击emoji 将emoji添加到EditText
    private void handleFaceClick(Context context, View v) {
        // The clicked cell must be an ImageView whose tag holds an Integer drawable id; any other
        // view or tag makes these casts throw.
        int resId = (Integer) ((ImageView) v).getTag();
        if (resId == R.drawable.ic_face_delete) {
            Editable editable = editText.getText();
            if (editable instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) editable;
                int cursor = editText.getSelectionStart();
                // A selection start of -1, meaning no cursor, or one past the end is treated as
                // the end of the text.
                if (cursor < 0 || cursor > ssb.length()) {
                    cursor = ssb.length();
                }
                if (cursor > 0) {
                    // Deletes the char before the cursor; an image span covers
                    // a single placeholder char, so one press removes one emoji.
                    editText.setText(ssb.delete(cursor - 1, cursor));
                    editText.setSelection(cursor - 1);
                }

            }
            return;
        }
        BitmapDrawable drawable = FaceUtils.getFacebitmapDrawable(context, resId);
        CenterImageSpan span = new CenterImageSpan(drawable, "" + resId, 0);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // U+FFFC is the object replacement character, and the span covers exactly that one
        // character, so each inserted emoji takes one position in the text.
        ssb.append("\uFFFC");
        ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 获取光标所在位置
        int index = editText.getSelectionStart();
        Editable edit = editText.getEditableText();
        // A missing cursor, or one at the end, appends the emoji; otherwise it is inserted at the
        // cursor, so index 3 in "abcdef" puts it before "d".
        if (index < 0 || index >= edit.length()) {
            edit.append(ssb);
        } else {
            edit.insert(index, ssb);
        }
    }


    private void createDivider() {
        divider = new View(getContext());
        // -1 is MATCH_PARENT, so the divider spans the full width and is one pixel tall.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, 1);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(getResources().getColor(R.color.c_1e000000));
    }

    private void createTabList() {
        tabRecyclerView = new RecyclerView(getContext());
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        EmojiTabAdapter adapter = new EmojiTabAdapter();
        adapter.setGroups(EmojiTool.getInstance().getGroups());
        tabRecyclerView.setAdapter(adapter);
        adapter.setTabClickListener(new EmojiTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                tabChangedListener.onTabChanged(position);
            }
        });
    }

    private void bindTabListener() {
        setOnTabChangedListener(new OnTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                // 20 emojis per page, rounded up, so any remainder gets a page of its own.
                int pageSize = (int) Math.ceil(EmojiTool.getInstance()
                        .getGroupEmojis(EmojiTool.getInstance().getGroupName(position)).size() * 1.0f / 20);
                fillFacePages(getContext(), EmojiTool.getInstance().getGroupName(position), pageSize);
            }
        });
    }

    private void fillFacePages(final Context context, String groupName, int pageSize) {
        // Each call builds a new set of pages and a new pager adapter, so a tab switch drops the
        // previous group's pages and returns to page 0. A pageSize of 0 gives an adapter with no
        // pages.
        View[] views = new View[pageSize];
        // face
        for (int i = 0; i < pageSize; i++) {
            LinearLayout view = new LinearLayout(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    itemWidth * 3);
            params.gravity = Gravity.CENTER;
            GridView gv = new GridView(context);
            gv.setNumColumns(7);
            FaceGridAdapter gridAdapter = new FaceGridAdapter(context, groupName);
            gv.setAdapter(gridAdapter);
            // Each page gets its own FaceGridAdapter for the same group, told which page index it
            // shows.
            gridAdapter.setPageIndex(i);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    handleFaceClick(context, view);
                }
            });

            view.addView(gv, params);

            views[i] = view;
        }
        setAdapter(new PageViewBaseAdapter(views));
        setPageSize(pageSize);
        setSelection(0);
    }

    private void initIndicator() {
        indicatorView = (DotIndicatorView) mInflater.inflate(R.layout.tab_dot_indicator_view, null);
        indicatorView.setSelection(0);
    }


    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public int getCurrentItem() {
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

    @Override
    protected void initView() {
        setGravity(Gravity.CENTER);
        createTabList();
        createDivider();
        initIndicator();
        initPager();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the same 20-per-page rule to the default group, and it runs on every attach, so
        // each attach rebuilds the pages before the tab listener is bound.
        int pageCount = (int) Math.ceil(EmojiTool.getInstance().getDefaultEmoji().size() * 1.0f / 20);
        fillFacePages(getContext(), EmojiTool.getInstance().getDefaultGroupName(), pageCount);
        bindTabListener();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Padding is set after super.onMeasure, so this pass measures with the padding already in
        // place.
        setPadding(0, DPIUtil.dip2px(10f), 0, DPIUtil.dip2px(5f));
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.tabChangedListener = listener;
    }

    public void setPageSize(int size) {
        this.size = size;
        indicatorView.setCount(size);
        // Keeps size/2 pages alive on each side, using integer division, so 5 pages give a limit
        // of 2 and 1 page gives 0.
        viewPager.setOffscreenPageLimit(size / 2);
    }

    @Override
    public void setSelection(int position) {
        indicatorView.setSelection(position);
        check(position);
    }

    @Override
    protected void setStartPageAndAddView() {
        addView();
    }

    /**
     * 设置tab高度
     */
    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
        // getLayoutParams is read directly, so the tab list must already have been added with
        // layout params; the field alone only affects the tab row when it is added.
        tabRecyclerView.getLayoutParams().height = tabHeight;
    }

    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }
}
