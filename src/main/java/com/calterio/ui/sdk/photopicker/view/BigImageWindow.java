/*
 * Shows a full-screen popup that pages through a list of photo models in a ViewPager, with
 * "position/total" in the top bar. In MODE_COMPLETE it shows a bottom check toggle and a right
 * button labelled with the selection count. In any other mode the right button deletes the current
 * photo after a confirm dialog, removing it from the list given to the constructor. The window
 * does not count selections itself: it reports them through onItemSelectedListener and
 * OnRightClickListener, and callers push the count back with setCurrentNum and setMaxNum. The
 * constructor builds the views through init, and show then jumps to a page and displays the
 * window.
 */
package com.calterio.ui.sdk.photopicker.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calterio.base.sdk.utils.DisplayUtils;
import com.calterio.base.sdk.utils.LayoutInflaterUtils;
import com.calterio.core.login.LoginCommon;
import com.calterio.feedback.lib.MfwTextDialog;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.pager.MfwViewPager;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;
import com.calterio.ui.sdk.popupwindow.AdaptionStatusBarPopupWindow;
import com.calterio.ui.sdk.utils.StatusBarUtils;
import com.calterio.web.image.WebImageView;

import java.util.ArrayList;

public class BigImageWindow extends AdaptionStatusBarPopupWindow {

    /**
     * Values for the constructor's mode argument; only MODE_COMPLETE is tested, so any other value
     * gets the delete layout.
     */
    public final static int MODE_DELETE = 1;
    public final static int MODE_COMPLETE = 2;

    private Context mContext;
    private ArrayList<PhotoPickerView.PhotoModel> photos;
    private MfwViewPager imagePagerPager; // 图片展示
    private TextView imagePagerTopBarCenter;
    private TextView imagePagerPagerRight;


    private TextView checkText;
    /**
     * Number of photos the caller reports as selected; it is set only through setCurrentNum, never
     * by the check toggle itself.
     */
    private int currentNum = 0;
    /**
     * Selection limit from setMaxNum; it stays 0 until set, and while it is 0 the check toggle
     * refuses every new selection.
     */
    private int maxNum;
    private onItemSelectedListener mOnItemSelectedListener;
    private OnRightClickListener onRightClickListener;
    /**
     * Index of the page on screen, kept in step by setIndex; the check toggle, the right button
     * and deletion all act on photos.get(currentIndex).
     */
    private int currentIndex;
    private int mode;  // 1 删除  2 完成

    public BigImageWindow(Context context, ArrayList<PhotoPickerView.PhotoModel> photos, int mode) {
        super(context);
        mContext = context;
        this.photos = photos;
        this.mode = mode;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // ARGB translucent black behind the pager, so the screen underneath stays faintly visible.
        setBackgroundDrawable(new ColorDrawable(0xc8000000));
        // Any exception from setFocusable is swallowed, so construction goes on to init.
        try {
            setFocusable(true);
        } catch (Exception e) {
        }
        this.setAnimationStyle(R.style.PopupAnimation);

        this.init();
    }

    /**
     * Sets the top-bar text for defIndex and attaches the adapter. Every page change updates
     * currentIndex and syncs the check toggle with that photo's selected flag.
     */
    private void initImages(int defIndex) {

        setIndex(defIndex);

        imagePagerPager.setAdapter(new PhotoPagerAdapter());
        imagePagerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

                setIndex(arg0);

                setItemSelected(photos.get(arg0).getSelected());

            }

            @Override
            public void onPageScrolled(int arg0, float arg1,
                                       int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * Top-bar text is one-based: index 0 of 4 photos shows "1/4". It reads photos.size() on each
     * call, so after a deletion it shows the shrunken total.
     */
    private void setIndex(int index) {
        currentIndex = index;
        int total = photos.size();
        String centerText = (index + 1) + "/" + total;
        imagePagerTopBarCenter.setText(centerText);
    }

    /**
     * With currentNum 2 and maxNum 9 the button reads "完成(2/9)"; with nothing selected it reads
     * just "完成".
     */
    private void updateSelectedText() {
        if (currentNum > 0) {
            imagePagerPagerRight.setText("完成(" + currentNum + "/" + maxNum + ")");
        } else {
            imagePagerPagerRight.setText("完成");
        }
    }

    /**
     * Builds the popup content. It returns early if inflation yields null, which leaves
     * imagePagerPager unset; notifyDataSetChanged checks for that case.
     */
    public void init() {

        View view = LayoutInflaterUtils.inflate(mContext, R.layout.image_pager_popupwindow_layout, null);
        if (view == null) {
            return;
        }
        // The window covers the whole screen, so the top padding of the status-bar height keeps
        // the top bar out from under the status bar.
        view.setPadding(0, DisplayUtils.getStatusBarHeightFromResources(mContext), 0, 0);
        imagePagerPager = (MfwViewPager) view.findViewById(R.id.imagePagerPager);
        View imagePagerTopBarLeft = view.findViewById(R.id.imagePagerTopBarLeft);
        imagePagerTopBarCenter = (TextView) view.findViewById(R.id.imagePagerTopBarCenter);
        imagePagerPagerRight = (TextView) view.findViewById(R.id.imagePagerPagerRight);
        View bottombar = view.findViewById(R.id.imagePagerBottomBar);
        checkText = (TextView) view.findViewById(R.id.checkText);


        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is computed before the limit check. Turning a photo off is always
                // allowed; turning one on is refused with a toast once currentNum has reached
                // maxNum.
                boolean select = !checkText.isSelected();
                if (!checkText.isSelected() && currentNum >= maxNum) {
                    Toast.makeText(mContext, "最多选择" + maxNum + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    checkText.setSelected(select);
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(photos.get(currentIndex), select);
                    }
                }

            }
        });


        imagePagerTopBarLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The right button and the bottom bar depend on mode, which is fixed at construction.
        if (mode == MODE_COMPLETE) {
            bottombar.setVisibility(View.VISIBLE);
            updateSelectedText();
            imagePagerPagerRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The photo is selected through the listener before onRightClickListener runs,
                    // so a caller that reads its selection there already sees the current photo.
                    if (currentNum == 0) {
                        // 没有选择时，主动选定当前图片
                        if (mOnItemSelectedListener != null) {
                            mOnItemSelectedListener.onItemSelected(photos.get(currentIndex), true);
                        }
                    }

                    if (onRightClickListener != null) {
                        onRightClickListener.onClick(currentIndex, photos.get(currentIndex));
                    }
                    dismiss();
                }
            });

        } else {
            bottombar.setVisibility(View.GONE);
            imagePagerPagerRight.setText("删除");
            imagePagerPagerRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new MfwTextDialog.Builder(mContext).setTitle("提示").setMessage("确定删除这张图片吗？").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This removes from the same list object the caller passed in,
                                    // so the caller's list shrinks too. The listener gets the
                                    // index the photo had and the removed model.
                                    PhotoPickerView.PhotoModel removed = photos.remove(currentIndex);
                                    if (onRightClickListener != null) {
                                        onRightClickListener.onClick(currentIndex, removed);
                                    }
                                    if (photos.size() == 0) {
                                        dismiss();
                                    } else {
                                        int index;
                                        // Moving to the neighbour after deletion: deleting index 3
                                        // goes to 2, and deleting index 0 stays on the new index 0.
                                        // That is the photo that followed the deleted one.
                                        if (currentIndex > 0) {
                                            index = currentIndex - 1;
                                        } else {
                                            // 删除的是第一张
                                            index = currentIndex;
                                        }
                                        // Refresh the adapter before moving the page so the pager
                                        // works with the shorter list. Deleting index 3 of 5 then
                                        // shows page 2 with the top bar reading "3/4".
                                        imagePagerPager.getAdapter().notifyDataSetChanged();
                                        imagePagerPager.setCurrentItem(index, true);
                                        setIndex(index);
                                    }
                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            });
        }

        // At construction currentIndex is still 0; show later moves to the requested page.
        initImages(currentIndex);


        setContentView(view);
    }

    /**
     * Pages reuse a fixed pool of five views chosen by position % 5, so positions 2 and 7 share
     * the same view. Each view's tag records which position it currently shows.
     */
    class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<View> views = new ArrayList<View>();
        private LayoutInflater mInflater;
        private int size;

        public PhotoPagerAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < 5; i++) {
                View child = mInflater.inflate(R.layout.poi_photo_pager_item, null);
                views.add(child);
            }
            size = views.size();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all pages, which rebinds them to
         * the shifted list after a deletion.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面视图循环复用
            View child = views.get(position % size);

            // The view is removed only if its tag still matches. If a later position has already
            // taken the pooled view, the view stays attached for that position.
            if (((Integer) child.getTag()).intValue() == position) {
                WebImageView image = (WebImageView) child.findViewById(R.id.poiPhotoBigImage);
                container.removeView(child);
            }
            System.gc();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View child = views.get(position % size);
            WebImageView image = (WebImageView) child.findViewById(R.id.poiPhotoBigImage);

            // A pooled view may still be attached for an older position; it is detached first,
            // because a view cannot be added to the container twice.
            if (container.indexOfChild(child) >= 0) {
                container.removeView(child);
            }
            child.setTag(Integer.valueOf(position));

            String path = photos.get(position).getUrl();
            // Each page loads the image file at full screen size.
            image.setImageFile(path, LoginCommon.getScreenWidth(), LoginCommon.getScreenHeight());

            container.addView(child);
            return child;
        }
    }

    public void notifyDataSetChanged() {
        if (imagePagerPager != null && imagePagerPager.getAdapter() != null) {
            imagePagerPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        updateSelectedText();
    }

    public void setItemSelected(boolean selected) {
        checkText.setSelected(selected);
    }


    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setOnItemSelectedListener(onItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    public interface onItemSelectedListener {
        void onItemSelected(PhotoPickerView.PhotoModel photoModel, boolean selected);
    }

    public interface OnRightClickListener {
        void onClick(int index, PhotoPickerView.PhotoModel photoModel);
    }

    /**
     * Jumps to defIndex without animation, refreshes the pages, shows the window centred over the
     * activity's decor view, and then syncs the check toggle with that photo's selected flag.
     */
    public void show(Activity mActivity, int defIndex) {
        currentIndex = defIndex;
        imagePagerPager.setCurrentItem(defIndex, false);
        imagePagerPager.getAdapter().notifyDataSetChanged();
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        setItemSelected(photos.get(currentIndex).getSelected());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        StatusBarUtils.setWindowFullScreen(mActivity, false);
    }
}
