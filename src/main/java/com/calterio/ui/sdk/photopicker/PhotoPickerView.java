/*
 * Shows the device's images in a four-column grid, grouped by MediaStore bucket and by day, and
 * lets the user pick one or several of them; results go out through OnViewClickListener.
 * Builder.create sets every option and then calls init, which inflates the layout and builds the
 * adapters. Loading starts only when the view is attached and the storage permission request has
 * run. Each query runs on an IO thread and fills the shared maps photoMap and photoGroupTimeMap
 * and the cover list photoGroupList; refreshUI then rebuilds the grid on the main thread. The
 * selection lives in photoSelectedList, whose order sets each photo's 1-based selectedPosition,
 * and it is kept in step across the grid, the big-image window and the top bar.
 */
package com.calterio.ui.sdk.photopicker;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.activity.BaseActivity;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.base.sdk.utils.DateTimeUtils;
import com.calterio.base.sdk.utils.FileUtils;
import com.calterio.core.login.LoginCommon;
import com.calterio.core.permission.MPermissionKt;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.dialog.MfwAlertDialogUtils;
import com.calterio.ui.sdk.photopicker.model.PhotoRecyclerItemModel;
import com.calterio.ui.sdk.photopicker.model.VerticalDividerItemDecoration;
import com.calterio.ui.sdk.photopicker.view.BigImageWindow;
import com.calterio.ui.sdk.photopicker.view.PhotoItemViewHolder;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;
import com.calterio.web.image.WebImageView;

import com.calterio.web.image.ImageLoadController;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.calterio.log.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Grid taps come back to this view through the adapter callbacks implemented below: onPhotoClick,
 * onPhotoSelected and onAllSelectorClick.
 */
public class PhotoPickerView extends FrameLayout implements PhotoAdapter.OnPhotoClickListener {

    /**
     * This class compares mode only against SINGLE_MODE, through isSingleMode. Any other value,
     * including UNLIMITED_MODE, takes the multi-select paths here; the value is also handed to
     * PhotoAdapter.
     */
    public static final int SINGLE_MODE = 1;
    public static final int MULTI_MODE = 2;
    public static final int UNLIMITED_MODE = 3;

    /**
     * Name of the group holding every photo. It is this group's key in photoGroupTimeMap and the
     * prefix of its photoMap keys.
     */
    private static final String DEFULT_GROUPNAME = "全部照片";

    public static final String SORT_TIME_DESCEND = "TimeDescend";
    public static final String SORT_TIME_ASCEND = "TimeAscend";
    /**
     * Changed only through setSortMode, which ignores anything but the two constants above. It
     * decides both the query order and which insertion routine addItemToListInMap uses.
     */
    private String sortMode = SORT_TIME_DESCEND;


    /**
     * Page size of the first query. If exactly 600 rows come back, a second query with limit
     * "2147483647 offset 600" fetches every row after them.
     */
    private static final int LIMIT = 600;
    private static final String DESC_FIRST_SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    private static final String DESC_FIRST_SORT_ORDER_LIMIT = String.valueOf(LIMIT);
    private static final String DESC_NEXT_SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
    private static final String DESC_NEXT_SORT_ORDER_LIMIT = Integer.MAX_VALUE + " offset " + LIMIT;

    /**
     * The ascending forms carry no direction keyword, so SQL's default ascending order applies.
     */
    private static final String AESC_FIRST_SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED;
    private static final String AESC_FIRST_SORT_ORDER_LIMIT = String.valueOf(LIMIT);
    private static final String AESC_NEXT_SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED;
    private static final String AESC_NEXT_SORT_ORDER_LIMIT = Integer.MAX_VALUE + " offset " + LIMIT;

    /**
     * queryProvider reads these columns back by name, so any column it uses must be listed here.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };
    /**
     * Five OR'ed MIME-type tests whose placeholders are filled, in order, by the five entries of
     * SELECTION_ARGS. The two counts must stay equal.
     */
    private static final String SELECTION = MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.MediaColumns.MIME_TYPE + "=? ";


    /**
     * Both start as the plain MIME filter; setFileSizeLimit replaces them with a size-bounded
     * version before init. SELECTION_ARGS, declared below, is already set here because static
     * fields are initialised when the class loads, before any instance field initializer runs.
     */
    private String selectionMayWithFileLimit = SELECTION;
    private String[] selectionArgsMayWithFileLimit = SELECTION_ARGS;
    private static final String[] SELECTION_ARGS = {
            "image/heic",
            "image/heif",
            "image/jpeg",
            "image/png",
            "image/jpg"};

    /**
     * Passed by value to the PhotoAdapter constructor in initRecyclerView, so it must be set
     * before init. A later setPreviewEnable call does not reach an adapter that already exists.
     */
    private boolean previewEnable = true;
    /**
     * Marker url of the camera tile. When cameraEnable is set, a PhotoModel with this url is put
     * at the head of today's all-photos list, and taps on it call onTakePhotoClick instead of
     * selecting.
     */
    public static final String ADD_URL = "mfw.add";

    private BaseActivity mActivity;
    private RecyclerView photoPickerRecyclerView;
    private MoreMenuTopBar photoPickerTopBar;

    /**
     * Built once in initData. The TimeString fields hold a formatted day plus weekday and are used
     * to recognise today's and yesterday's photos; the TagString fields are the labels shown in
     * their place.
     */
    private String todayTagString;
    private String todayTimeString;
    private String todayGroupName;
    private String yesterdayTagString;
    private String yesterdayTimeString;
    /**
     * Shared Calendar; queryProvider reuses it on the IO thread to work out each photo's weekday.
     */
    private Calendar calendar;

    private Uri contentUri;

    private View photoGroupListLayout;
    private ListView photoGroupListView;
    private BeanAdapter photoGroupAdapter;
    private GridLayoutManager gridLayoutManager;

    private OnViewClickListener mOnViewClickListener;

    /**
     * Group shown in the grid. Its isSelected flag drives the tick in the group list, and
     * onGroupSelected moves that flag from the old group to the new one.
     */
    private PhotoModel selectedGroup;

    /**
     * Name of the group to show. It is kept across queries so that refreshUI re-selects the same
     * group after each page loads.
     */
    private String groupName = DEFULT_GROUPNAME;

    private PhotoAdapter photoNewAdapter;

    private int mode;

    /**
     * Photos chosen so far, in the order they were chosen; each photo's selectedPosition is its
     * index plus one.
     */
    private ArrayList<PhotoModel> photoSelectedList = new ArrayList<>();

    /**
     * Upper bound on the size of photoSelectedList, checked on single taps and on select-all.
     */
    private int maxPhoto;

    /**
     * One cover PhotoModel per bucket, in the order each bucket is first met, plus the all-photos
     * cover at index 0. It feeds the group list and carries the totalPhoto counts.
     */
    private ArrayList<PhotoModel> photoGroupList = new ArrayList<>();

    /**
     * Flat list of the current group's photos, without the camera tile, in grid order.
     * onPhotoClick reports indexes into it, and it is the list given to the big-image window.
     */
    private ArrayList<PhotoModel> bigPhotos = new ArrayList<>();

    /**
     * Key is a group name followed by a day label, for example a bucket name followed by
     * todayTagString. Value is that day's photos, kept in sortMode's order. The same PhotoModel
     * object sits in its bucket's list and in the all-photos list, so selecting it in one list
     * shows in the other.
     */
    private HashMap<String, LinkedList<PhotoModel>> photoMap = new HashMap<>();

    /**
     * Key is a group name; value is that group's distinct day labels in time order. Each label
     * becomes a grid header, and photoMap under name plus label gives the photos beneath it.
     */
    private HashMap<String, LinkedList<TimeGroupModel>> photoGroupTimeMap = new HashMap<>();

    private boolean oneDaySelection;

    private String titleForDone;

    private ContentResolver contentResolver;

    private BigImageWindow mImagePagerPopupWindow;

    /**
     * Set once the last page has loaded; until then taps in the group list are ignored. It stays
     * false if a query fails, because the error handler only logs.
     */
    private boolean queryFinished;

    /**
     * Selection handed in through setSelectedPhotoList. It is copied into photoSelectedList only
     * once, guarded by hasSyncedOlderList, on the next refreshSelectedList call.
     */
    private ArrayList<PhotoModel> olderSelectedList;

    private boolean hasSyncedOlderList;

    private boolean cameraEnable;

    /**
     * Holds the running query chain so that onDetachedFromWindow can cancel it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Position recorded by scrollTo and applied after a first-page refresh.
     */
    private int lastPos;

    private OnScrollListener onScrollListener;

    /**
     * Only records the position. The grid scrolls there in refreshUI after a first-page query, so
     * this can be called before any data has arrived.
     */
    public void scrollTo(int pos) {
        lastPos = pos;

        if (LoginCommon.DEBUG) {
            Logger.debug("PhotoPickerView", "scrollTo  = " + pos);
        }

    }

    /**
     * Called from Builder.create after all options are set, because initView builds the adapter
     * from mode, oneDaySelection and previewEnable as they are at that moment.
     */
    private void init(BaseActivity act) {
        mActivity = act;
        initView();
    }

    private void initView() {
        // Inflating with this view as the parent attaches the layout's children directly to this
        // FrameLayout.
        View childView = LayoutInflater.from(mActivity).inflate(R.layout.photo_picker_layout, this);
        photoGroupListLayout = childView.findViewById(R.id.photoGroupListLayout);
        // Tapping the dimmed area around the group list closes the list.
        photoGroupListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGroup();
            }
        });
        photoGroupListView = childView.findViewById(R.id.photoGroupListView);
        // The base adapter is given no column mapping; getView binds the cover, name, count and
        // selected flag itself.
        photoGroupAdapter = new BeanAdapter(mActivity, R.layout.photo_group_item, new String[0], new int[0]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                convertView = super.getView(position, convertView, parent);
                final PhotoModel item = (PhotoModel) getItem(position);
                WebImageView firstPhoto = convertView.findViewById(R.id.firstPhoto);
                TextView groupName = convertView.findViewById(R.id.groupName);
                TextView groupCount = convertView.findViewById(R.id.groupCount);

                if (item.isSelected) {
                    convertView.findViewById(R.id.selectedFlag).setVisibility(VISIBLE);
                } else {
                    convertView.findViewById(R.id.selectedFlag).setVisibility(GONE);
                }
                // Decodes the cover at 100dp square, converted to pixels by DPIUtil.
                firstPhoto.setImageFile(item.getUrl(), DPIUtil.dip2px(100f), DPIUtil.dip2px(100f));
                groupName.setText(item.getName());
                groupCount.setText("(" + item.getTotalPhoto() + ")");
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching groups stays blocked until every page has been merged, so a
                        // group's lists are complete when it is shown.
                        if (queryFinished) {
                            hideGroup();
                            onGroupSelected(item);
                        }
                    }
                });
                return convertView;
            }
        };
        photoGroupListView.setAdapter(photoGroupAdapter);
        photoPickerRecyclerView = childView.findViewById(R.id.photoPickerRecyclerView);
        photoPickerRecyclerView.setNestedScrollingEnabled(false);
        // When scrolling stops, reports the first fully visible position. A caller can store it
        // and pass it back through scrollTo.
        photoPickerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This listener is added before initRecyclerView creates gridLayoutManager, which
                // is why the null check is needed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && gridLayoutManager != null) {
                    int position = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (onScrollListener != null) {
                        onScrollListener.onScrollStop(position);
                    }
                }
            }
        });
        photoPickerTopBar = childView.findViewById(R.id.photoPickerTopBar);
        photoPickerTopBar.hideMoreBtn(true);
        // While the group list is open, this button acts as cancel. Otherwise it completes with
        // the current selection, or shows a toast when nothing is chosen.
        photoPickerTopBar.setRightBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupShown()) {
                    hideGroup();
                } else if (photoSelectedList.size() > 0) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onComplete(photoSelectedList);
                    }
                } else {
                    Toast.makeText(mActivity, "请选择照片", Toast.LENGTH_SHORT).show();
                }

            }
        });
        photoPickerTopBar.setCenterTvClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideGroupList();
            }
        });
        photoPickerRecyclerView.addItemDecoration(new VerticalDividerItemDecoration());
        // Starts with the drop-down arrow; showGroup and hideGroup swap it for the up arrow and
        // back.
        photoPickerTopBar.setCenterTextDrawable(null, null, getResources().getDrawable(R.drawable.ic_poi_drop_down), null);
        initData();
        initRecyclerView();
    }

    private void initData() {
        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        contentResolver = mActivity.getContentResolver();
        calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Today's label format is the formatted date, a full-width comma, then the weekday.
        // queryProvider builds the same string for each photo and compares strings to recognise
        // today.
        String day = DateTimeUtils.formatDate(date);
        String dayOfWeek = DateTimeUtils.getDayOfWeek2(calendar);
        todayTimeString = day + "，" + dayOfWeek;
        todayTagString = "今天，" + dayOfWeek;

        // Moves the shared calendar back one day to build yesterday's strings; queryProvider later
        // resets it with setTime for each photo.
        calendar.add(Calendar.DATE, -1);

        day = DateTimeUtils.formatDate(calendar.getTime());
        dayOfWeek = DateTimeUtils.getDayOfWeek2(calendar);
        yesterdayTimeString = day + "，" + dayOfWeek;
        yesterdayTagString = "昨天，" + dayOfWeek;
        // photoMap key of today's all-photos list, which is where the camera tile goes.
        todayGroupName = DEFULT_GROUPNAME + todayTagString;
    }

    private void initRecyclerView() {
        // The adapter starts with no data; onGroupSelected later calls newData with the flattened
        // group.
        photoNewAdapter = new PhotoAdapter(mActivity, groupName, null, mode, oneDaySelection, previewEnable, this);
        // Four columns. The span size of each position comes from the adapter, so an item can
        // cover more than one cell.
        gridLayoutManager = new GridLayoutManager(mActivity, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return photoNewAdapter.getSpanSize(position);
            }
        });
        photoPickerRecyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, notifyItemChanged redraws a tile without the default change
        // animation.
        photoPickerRecyclerView.setItemAnimator(null);
        photoPickerRecyclerView.setAdapter(photoNewAdapter);
        photoPickerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the grid moves and resumed once it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoadController.getInstance().resume();
                } else {
                    ImageLoadController.getInstance().pause();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first two callbacks both start the first-page query in the current sort order. The
        // third shows the deny dialog, whose button finishes the activity.
        MPermissionKt.permission(
                mActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                () -> {
                    if (isDescendSort()) {
                        loadPhotos(DESC_FIRST_SORT_ORDER, DESC_FIRST_SORT_ORDER_LIMIT);
                    } else {
                        loadPhotos(AESC_FIRST_SORT_ORDER, AESC_FIRST_SORT_ORDER_LIMIT);
                    }
                    return null;
                },
                () -> {
                    if (isDescendSort()) {
                        loadPhotos(DESC_FIRST_SORT_ORDER, DESC_FIRST_SORT_ORDER_LIMIT);
                    } else {
                        loadPhotos(AESC_FIRST_SORT_ORDER, AESC_FIRST_SORT_ORDER_LIMIT);
                    }
                    return null;
                },
                b -> {
                    onStoragePermissionDeny();
                    return null;
                },
                null
        );

    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing stops pending queries from calling back into a detached view and keeps the
        // CompositeDisposable usable for a view re-attached later.
        subscriptions.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Runs queryProvider on an IO thread and handles its result on the main thread. refreshUI
     * redraws after each page. When a full first page comes back, the second query is chained;
     * that query can never report more, so at most two queries run per chain. The Disposable goes
     * into subscriptions so that detaching cancels the chain.
     */
    private void loadPhotos(final String sortOrder, final String limit) {
        Disposable d = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean hasMore = queryProvider(sortOrder, limit);
                e.onNext(hasMore);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasMore) throws Exception {
                        // isFirstQuery compares sortOrder with the first-page order strings; the
                        // result decides whether refreshUI restores lastPos.
                        refreshUI(isFirstQuery(sortOrder));
                        if (hasMore != null && hasMore) {
                            if (isDescendSort()) {
                                loadPhotos(DESC_NEXT_SORT_ORDER, DESC_NEXT_SORT_ORDER_LIMIT);
                            } else {
                                loadPhotos(AESC_NEXT_SORT_ORDER, AESC_NEXT_SORT_ORDER_LIMIT);
                            }
                        } else {
                            queryFinished = true;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged. queryFinished stays false and no further page is
                        // requested.
                        Log.e("XXXX",  throwable.toString());
                    }
                });
        subscriptions.add(d);

    }


    /**
     * A single image. It also serves as a group cover in photoGroupList, where name is the group
     * name and totalPhoto is filled, and as the camera tile when its url is ADD_URL.
     */
    public static class PhotoModel implements TimeGetter, Serializable {

        private static final long serialVersionUID = 684892457134849397L;
        private String uri;
        private String photoUrl;
        private String name;
        /**
         * 1-based place in the selection. The big-image window's deselect handler sets it to -1.
         */
        private int selectedPosition;
        private boolean isSelected;
        private long size;
        private long dateTime;
        private int orientation;
        private String gpsLatitude = null;
        private String gpsLongitude = null;
        private String gpsAltitude = null;
        private int sort;

        /**
         * Filled by countTotalPhotos, and only for group covers.
         */
        private int totalPhoto;

        public PhotoModel(String photoUrl, boolean isSelected) {
            this.photoUrl = photoUrl;
            this.isSelected = isSelected;
        }

        public PhotoModel(String photoUrl, String name, boolean isSelected) {
            this.photoUrl = photoUrl;
            this.name = name;
            this.isSelected = isSelected;
        }

        public PhotoModel(String uri, String photoUrl, String name, boolean isSelected) {
            this.uri = uri;
            this.photoUrl = photoUrl;
            this.name = name;
            this.isSelected = isSelected;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public String getUri() {
            return this.uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getUrl() {
            return photoUrl;
        }

        public void setUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getSelected() {
            return this.isSelected;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getDateTime() {
            return dateTime;
        }

        public void setDateTime(long dateTime) {
            this.dateTime = dateTime;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public String getGpsLatitude() {
            return gpsLatitude;
        }

        public void setGpsLatitude(String gpsLatitude) {
            this.gpsLatitude = gpsLatitude;
        }

        public String getGpsLongitude() {
            return gpsLongitude;
        }

        public void setGpsLongitude(String gpsLongitude) {
            this.gpsLongitude = gpsLongitude;
        }

        public String getGpsAltitude() {
            return gpsAltitude;
        }

        public void setGpsAltitude(String gpsAltitude) {
            this.gpsAltitude = gpsAltitude;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        @Override
        public long getTime() {
            return this.dateTime;
        }

        /**
         * When either name is empty (TextUtils treats null as empty), only the url is compared, so
         * the nameless camera tile matches any model whose url is ADD_URL. Otherwise url and name
         * must both match, so the same path under two bucket names gives two unequal models.
         * hashCode uses only the url, which stays consistent with both branches.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PhotoModel that = (PhotoModel) o;
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(that.name)) {
                return Objects.equals(photoUrl, that.photoUrl);
            } else {
                return Objects.equals(photoUrl, that.photoUrl) && Objects.equals(name, that.name);
            }
        }

        @Override
        public int hashCode() {
            return photoUrl.hashCode();
        }

        public int getTotalPhoto() {
            return totalPhoto;
        }

        public void setTotalPhoto(int totalPhoto) {
            this.totalPhoto = totalPhoto;
        }
    }

    /**
     * A day header: its label and the time of the photo that first created the label in its group.
     * Equality and hash use only the title, so the unique insert keeps one header per label in
     * each group.
     */
    public static class TimeGroupModel implements TimeGetter {
        private String title;
        private long time;

        /**
         * Select-all flag of the header. onAllSelectorClick reads it as the requested state and
         * resets it when the limit would be exceeded.
         */
        private boolean allSelected = false;

        public TimeGroupModel(String title, long time) {
            this.title = title;
            this.time = time;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public long getTime() {
            return this.time;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TimeGroupModel that = (TimeGroupModel) o;
            return title.equals(that.title);
        }

        @Override
        public int hashCode() {
            return title.hashCode();
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        public void setAllSelected(boolean allSelected) {
            this.allSelected = allSelected;
        }
    }

    /**
     * The group list counts as open whenever its layout is VISIBLE.
     */
    private boolean isGroupShown() {
        return photoGroupListLayout.getVisibility() == VISIBLE;
    }

    private void showOrHideGroupList() {
        if (photoGroupListLayout.getVisibility() == VISIBLE) {
            hideGroup();
        } else {
            showGroup();
        }

    }

    /**
     * Returns true only if the list was open and has now been hidden; the top bar's right text is
     * refreshed in both cases.
     */
    private boolean hideGroup() {
        if (photoGroupListLayout.getVisibility() == VISIBLE) {
            photoPickerTopBar.setCenterTextDrawable(null, null, getResources().getDrawable(R.drawable.ic_poi_drop_down), null);
            Animation transAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_top);
            Animation alphaAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out_exit);
            transAnimation.setDuration(300);
            alphaAnimation.setDuration(300);
            photoGroupListView.startAnimation(transAnimation);
            photoGroupListLayout.startAnimation(alphaAnimation);
            // Visibility goes to GONE right after the exit animations start.
            photoGroupListLayout.setVisibility(GONE);
            updateRightText();
            return true;
        }
        updateRightText();
        return false;
    }

    private void showGroup() {
        photoPickerTopBar.setCenterTextDrawable(null, null, getResources().getDrawable(R.drawable.ic_poi_drop_up), null);
        // The layout is made visible before the enter animations start, so they play on a view
        // that is showing.
        photoGroupListLayout.setVisibility(VISIBLE);
        Animation transAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_top);
        Animation alphaAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
        transAnimation.setDuration(300);
        alphaAnimation.setDuration(300);
        photoGroupListView.startAnimation(transAnimation);
        photoGroupListLayout.startAnimation(alphaAnimation);

        updateRightText();

    }

    /**
     * Runs one page of the MediaStore query and merges its rows into the shared maps. Returns true
     * only when this was the 600-row first page and it came back full. A null or empty cursor
     * returns false early and skips the default group, totals and camera tile. An exception is
     * printed, and those steps still run afterwards.
     */
    private boolean queryProvider(String sortOrder, String limit) {
        Cursor cursor = null;
        boolean hasMore = false;
        try {
            // From API 29 the limit goes in QUERY_ARG_SQL_LIMIT. Older releases take it appended
            // to the sort order, for example "date_modified DESC limit 600".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionMayWithFileLimit);
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgsMayWithFileLimit);
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, limit);
                cursor = contentResolver.query(contentUri, PROJECTION, queryArgs, null);
            } else {
                cursor = contentResolver.query(contentUri, PROJECTION, selectionMayWithFileLimit, selectionArgsMayWithFileLimit, sortOrder + " limit " + limit);
            }
            // Counts raw rows, before the filtering below. On the first page, 600 rows give true
            // and 599 give false. The next page's limit string is not "600", so that page never
            // reports more.
            if (cursor != null && cursor.getCount() == LIMIT && String.valueOf(LIMIT).equals(limit)) {
                hasMore = true;
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    // DATE_MODIFIED holds seconds; multiplying by 1000 gives the milliseconds that
                    // Date expects, for example 5 becomes 5000.
                    long modifyDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) * 1000;

                    final File file = new File(filePath);

                    // Rows whose file is missing or empty are skipped. A continue inside a
                    // do-while jumps to the loop condition, so the cursor still advances.
                    if (FileUtils.isNotExistsOrSizeZero(file)) {
                        continue;
                    }

                    // When MediaStore has no dimensions, only the image bounds are decoded,
                    // without loading any pixels.
                    if (width == 0 && height == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        width = options.outWidth;
                        height = options.outHeight;
                    }

                    // Keeps only images wider and taller than 20 px that have a bucket name and
                    // are not in a bucket named ".thumbnails".
                    if (width > 20 && height > 20
                            && !TextUtils.isEmpty(bucketName)
                            && !".thumbnails".equals(bucketName)) {

                        // photo goes into the lists. parentPhoto is a separate object used only as
                        // the bucket's cover, so marking the cover as the selected group or
                        // setting its totalPhoto leaves the grid photo untouched.
                        PhotoModel photo = new PhotoModel(uri.toString(), filePath, bucketName, false);
                        PhotoModel parentPhoto = new PhotoModel(uri.toString(), filePath, bucketName, false);
                        String time;
                        String dayTime;
                        // Today's and yesterday's dates are replaced by their tag labels, and a
                        // date of zero or less gets a fixed unknown label. time and dayTime end up
                        // equal in every branch.
                        if (modifyDate > 0) {
                            photo.setDateTime(modifyDate);
                            Date creatTime = new Date(modifyDate);
                            String day = DateTimeUtils.formatDate(creatTime);
                            calendar.setTime(creatTime);
                            String dayOfWeek = DateTimeUtils.getDayOfWeek2(calendar);
                            dayTime = day + "，" + dayOfWeek;
                            if (dayTime.equals(todayTimeString)) {
                                dayTime = time = todayTagString;
                            } else if (dayTime.equals(yesterdayTimeString)) {
                                dayTime = time = yesterdayTagString;
                            } else {
                                time = dayTime;
                            }
                        } else {
                            dayTime = time = "未知时间";
                        }

                        // For example, a photo taken today in a bucket gets the bucket name
                        // followed by todayTagString.
                        String mapGroupKey = bucketName + time;

                        // Checked before this photo's headers are added below, so the first photo
                        // of a bucket in query order becomes the bucket's cover.
                        boolean isNewGroup = !photoGroupTimeMap.containsKey(bucketName);
                        if (isNewGroup) {
                            photoGroupList.add(parentPhoto);
                        }

                        // The same photo object goes into its bucket's day list and into the
                        // all-photos day list. Photo lists allow duplicates; header lists are kept
                        // unique.
                        addItemToListInMap(photoMap, photo, mapGroupKey, false);
                        addItemToListInMap(photoMap, photo, DEFULT_GROUPNAME + time, false);
                        // Separate header objects are used for each group, so setting allSelected
                        // on one group's header leaves the other group's header alone.
                        TimeGroupModel timeGroupModel = new TimeGroupModel(time, modifyDate);
                        addItemToListInMap(photoGroupTimeMap, timeGroupModel, bucketName, true);
                        TimeGroupModel timeGroupModel2 = new TimeGroupModel(time, modifyDate);
                        addItemToListInMap(photoGroupTimeMap, timeGroupModel2, DEFULT_GROUPNAME, true);
                    }
                } while (!cursor.isClosed() && cursor.moveToNext());
            } else {
                // 没有查询结果时直接返回，不补充默认分组
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Runs after every page, so totals and the all-photos cover reflect all rows merged so
        // far.
        addDefaultPhotoGroup();
        countTotalPhotos();

        addCameraModelIfNeed();

        return hasMore;
    }

    private boolean isFirstQuery(String sortOrder) {
        return sortOrder.equals(DESC_FIRST_SORT_ORDER) || sortOrder.equals(AESC_FIRST_SORT_ORDER);
    }

    private boolean isDescendSort() {
        return sortMode.equals(SORT_TIME_DESCEND);
    }

    /**
     * If today's all-photos list does not exist yet, it is created and a today header with time 0
     * is put at the head of the all-photos headers, whatever the sort order. The tile then goes
     * first in that list unless the head already equals it, so repeated queries keep a single
     * tile.
     */
    private void addCameraModelIfNeed() {
        if (cameraEnable) {
            LinkedList<PhotoModel> talList = photoMap.get(todayGroupName);
            if (talList == null) {
                talList = new LinkedList<>();
                photoMap.put(todayGroupName, talList);
                LinkedList<TimeGroupModel> groupTimeList = photoGroupTimeMap.get(DEFULT_GROUPNAME);
                if (groupTimeList == null) {
                    groupTimeList = new LinkedList<>();
                    photoGroupTimeMap.put(DEFULT_GROUPNAME, groupTimeList);
                }
                TimeGroupModel timeGroupModel = new TimeGroupModel(todayTagString, 0);
                groupTimeList.add(0, timeGroupModel);
            }

            PhotoModel cameraModel = new PhotoModel(ADD_URL, false);

            if (talList.isEmpty()) {
                talList.add(0, cameraModel);
            } else {
                PhotoModel model = talList.get(0);
                if (!cameraModel.equals(model)) {
                    talList.add(0, cameraModel);
                }
            }
        }
    }

    /**
     * Sums the sizes of a group's day lists. For example, a bucket with today holding 3 photos and
     * yesterday holding 2 gets 5. The all-photos cover is counted the same way through its own
     * keys.
     */
    private void countTotalPhotos() {
        for (PhotoModel photoModel : photoGroupList) {
            LinkedList<TimeGroupModel> groups = photoGroupTimeMap.get(photoModel.getName());
            if (groups != null) {
                int total = 0;
                for (TimeGroupModel model : groups) {
                    LinkedList<PhotoModel> photos = photoMap.get(photoModel.getName() + model.getTitle());
                    total = total + photos.size();
                }
                photoModel.setTotalPhoto(total);
            }
        }
    }

    /**
     * Creates the list for key on first use, then inserts in sortMode's order. With unique set, an
     * item equal to one already in the list is not added.
     */
    private <T extends TimeGetter> void addItemToListInMap(HashMap<String, LinkedList<T>> map, T item, String key, boolean unique) {
        if (map == null) {
            return;
        }

        LinkedList<T> list = map.get(key);
        if (list == null) {
            list = new LinkedList<>();
            map.put(key, list);
        }

        if (isDescendSort()) {
            addByTimeDESC(list, item, unique);
        } else {
            addByTimeAESC(list, item, unique);
        }

    }

    /**
     * Scans from the tail for the last element older than item and inserts just after it; if no
     * element is older, item goes to index 0. For example, with times [10,20,30] and item 25,
     * index 2 (30) is not older but index 1 (20) is, so pos 2 gives [10,20,25,30]. An item with
     * the same time as existing ones lands before them.
     */
    private <T extends TimeGetter> void addByTimeAESC(LinkedList<T> list, T item, boolean unique) {
        if (list == null) {
            return;
        }
        int count = list.size();
        if (count == 0) {
            list.add(item);
        } else {
            int pos = 0;
            for (int i = count - 1; i >= 0; i--) {
                T checkItem = list.get(i);
                long checkTime = checkItem.getTime();
                long itemTime = item.getTime();
                if (checkTime < itemTime) {
                    pos = i + 1;
                    break;
                }
            }
            // contains relies on equals, which for TimeGroupModel means equal titles.
            if (unique) {
                if (!list.contains(item)) {
                    list.add(pos, item);
                }
            } else {
                list.add(pos, item);
            }
        }

    }

    /**
     * Mirrors addByTimeAESC but looks for the last element newer than item. For example,
     * [50,40,30] with item 35 gives pos 2 and [50,40,35,30]. When rows arrive strictly newest
     * first, the tail matches at once and the item is appended.
     */
    private <T extends TimeGetter> void addByTimeDESC(LinkedList<T> list, T item, boolean unique) {
        if (list == null) {
            return;
        }
        int count = list.size();
        if (count == 0) {
            list.add(item);
        } else {
            int pos = 0;
            for (int i = count - 1; i >= 0; i--) {
                T checkItem = list.get(i);
                long checkTime = checkItem.getTime();
                long itemTime = item.getTime();
                if (checkTime > itemTime) {
                    pos = i + 1;
                    break;
                }
            }
            if (unique) {
                if (!list.contains(item)) {
                    list.add(pos, item);
                }
            } else {
                list.add(pos, item);
            }
        }

    }

    /**
     * With nothing loaded, adds a bare all-photos entry so that refreshUI still finds the default
     * group by name. Otherwise it builds the all-photos cover from the first photo of the first
     * day and puts it at index 0, unless index 0 already holds that group, so later pages add no
     * second cover.
     */
    private void addDefaultPhotoGroup() {
        if (photoMap.size() == 0) {
            photoGroupList.add(new PhotoModel("", DEFULT_GROUPNAME, true));
        } else {
            LinkedList<TimeGroupModel> groupList = photoGroupTimeMap.get(DEFULT_GROUPNAME);
            TimeGroupModel timeGroupModel = groupList.get(0);
            LinkedList<PhotoModel> photoModels = photoMap.get(DEFULT_GROUPNAME + timeGroupModel.getTitle());
            PhotoModel firstPhoto = photoModels.get(0);

            // Both the uri and the url of the cover are set from the photo's content uri.
            PhotoModel photoGroupModel = new PhotoModel(firstPhoto.getUri(), firstPhoto.getUri(), DEFULT_GROUPNAME, true);
            if (photoGroupList.isEmpty()) {
                photoGroupList.add(0, photoGroupModel);
            } else {
                PhotoModel first = photoGroupList.get(0);
                if (!DEFULT_GROUPNAME.equals(first.name)) {
                    photoGroupList.add(0, photoGroupModel);
                }
            }


        }
    }

    /**
     * Re-selects the group named groupName (the default group on first load) and redraws it. It
     * then re-applies any selection handed in through setSelectedPhotoList and, after a first-page
     * query, scrolls to lastPos.
     */
    private void refreshUI(boolean unSyncList) {
        for (PhotoModel group : photoGroupList) {
            if (group.getName().equals(groupName)) {
                selectedGroup = group;
                group.setSelected(true);
                break;
            }
        }
        updateRightText();

        onGroupSelected(selectedGroup);
        if (olderSelectedList != null && olderSelectedList.size() > 0) {
            refreshSelectedList();
        }

        // 如果是首屏
        if (unSyncList) {
            // Posted with a 100 ms delay after onGroupSelected above has given the adapter its new
            // data. An offset of 0 puts that position at the top edge.
            photoPickerRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LoginCommon.DEBUG) {
                        Logger.debug("PhotoPickerView", "scrollTo refreshUI  = " + lastPos);

                    }

                    gridLayoutManager.scrollToPositionWithOffset(lastPos, 0);
                }
            }, 100);
        }
    }

    private void onGroupSelected(PhotoModel group) {
        // Null is ignored, which covers refreshUI not finding a group with that name.
        if (group == null) return;
        photoPickerTopBar.setCenterText(group.getName());
        if (selectedGroup != null) {
            selectedGroup.setSelected(false);
        }
        selectedGroup = group;
        group.setSelected(true);

        if (photoGroupAdapter != null) {
            photoGroupAdapter.replaceData(photoGroupList);
        }

        // bigPhotos is rebuilt only outside single mode, where a tap opens the pager instead of
        // completing at once. It is cleared and refilled in place; the same list object is the one
        // passed to the pager window when that window is created.
        if (!isSingleMode()) {
            bigPhotos.clear();
            LinkedList<TimeGroupModel> groupTimeList = photoGroupTimeMap.get(group.getName());
            int timeGroupSize = groupTimeList == null ? 0 : groupTimeList.size();
            for (int i = 0; i < timeGroupSize; i++) {
                TimeGroupModel timeGroupModel = groupTimeList.get(i);
                if (timeGroupModel != null) {
                    LinkedList<PhotoModel> subList = photoMap.get(group.getName() + timeGroupModel.getTitle());
                    bigPhotos.addAll(subList);
                }
            }

            // 查看大图的时候去除拍照item
            if (bigPhotos.size() > 0) {
                // Only the head is checked, because addCameraModelIfNeed inserts the tile at index
                // 0 of its list.
                if (ADD_URL.equals(bigPhotos.get(0).getUrl())) {
                    bigPhotos.remove(0);
                }
            }

        }

        // Stored so that the next refreshUI, after a later page, re-selects this group.
        groupName = group.getName();

        if (mImagePagerPopupWindow != null) {
            mImagePagerPopupWindow.notifyDataSetChanged();
        }

        if (photoNewAdapter != null) {
            // newData receives the flattened list of headers and photos for the group; a full
            // notify follows because the whole list is replaced.
            photoNewAdapter.newData(group.getName(), findGroupPhotoByName(group.getName()));
            photoNewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the grid rows: for each day header of the group, one header item followed by one item
     * per photo found under the group name plus that header's title. For example, today with 2
     * photos and yesterday with 1 give header, photo, photo, header, photo. An unknown group name
     * gives an empty list.
     */
    private ArrayList<PhotoRecyclerItemModel> findGroupPhotoByName(String groupName) {
        ArrayList<PhotoRecyclerItemModel> photoRecyclerItemModels = new ArrayList<>();
        LinkedList<TimeGroupModel> groupTimeList = photoGroupTimeMap.get(groupName);
        if (groupTimeList != null) {
            for (TimeGroupModel timeGroupModel : groupTimeList) {
                photoRecyclerItemModels.add(new PhotoRecyclerItemModel(timeGroupModel));
                LinkedList<PhotoModel> photoModels = photoMap.get(groupName + timeGroupModel.getTitle());
                int photoSize = photoModels.size();
                for (int j = 0; j < photoSize; j++) {
                    PhotoModel photoModel = photoModels.get(j);
                    photoRecyclerItemModels.add(new PhotoRecyclerItemModel(photoModel));
                }
            }
        }

        return photoRecyclerItemModels;
    }

    private void onStoragePermissionDeny() {
        MfwAlertDialogUtils.showStoragePermissionDenyDialog(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
    }

    /**
     * Defaults are multi-select (mode 2), up to 9 photos, preview on, camera off, no file size
     * limit (0), and newest first.
     */
    public static class Builder {
        private BaseActivity mContext;
        private String titleForDone;
        private int mode = 2;
        private boolean oneDaySelection;
        private boolean previewEnable = true;
        private boolean cameraEnable = false;
        private int maxPhoto = 9;
        private int fileSize;

        private String sortMode = SORT_TIME_DESCEND;

        public Builder(BaseActivity context) {
            this.mContext = context;

        }

        public Builder setTitleForDone(String titleForDone) {
            this.titleForDone = titleForDone;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setOneDaySelection(boolean oneDaySelection) {
            this.oneDaySelection = oneDaySelection;
            return this;
        }

        public Builder setPreviewEnable(boolean previewEnable) {
            this.previewEnable = previewEnable;
            return this;
        }

        public Builder cameraEnable(boolean enable) {
            this.cameraEnable = enable;
            return this;
        }

        public Builder setMaxPhoto(int maxPhoto) {
            this.maxPhoto = maxPhoto;
            return this;
        }

        public Builder setMaxFileSize(int size) {
            this.fileSize = size;
            return this;
        }

        public Builder setSortMode(String sortMode) {
            this.sortMode = sortMode;
            return this;
        }

        /**
         * Every option is set before init, because init builds the adapter and reads several of
         * them at that point. init also inflates the layout, so the returned view is ready to add
         * to a hierarchy.
         */
        public PhotoPickerView create(OnViewClickListener onviewClickListener) {
            PhotoPickerView photoPickerView = new PhotoPickerView(mContext);
            photoPickerView.setMode(mode);
            photoPickerView.setTitleForDone(titleForDone);
            photoPickerView.setSortMode(sortMode);
            photoPickerView.setCameraEnable(cameraEnable);
            photoPickerView.setMaxPhoto(maxPhoto);
            photoPickerView.setPreviewEnable(previewEnable);
            photoPickerView.setOneDaySelection(oneDaySelection);
            photoPickerView.setOnViewClickListener(onviewClickListener);
            photoPickerView.setFileSizeLimit(fileSize);
            photoPickerView.init(mContext);
            return photoPickerView;
        }

    }

    private void setCameraEnable(boolean enable) {
        this.cameraEnable = enable;
    }

    public void setPreviewEnable(boolean previewEnable) {
        this.previewEnable = previewEnable;
    }

    private void setOneDaySelection(boolean oneDaySelection) {
        this.oneDaySelection = oneDaySelection;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Values other than the two sort constants are ignored, which keeps the current order.
     */
    private void setSortMode(String sortMode) {
        if (SORT_TIME_DESCEND.equals(sortMode) || SORT_TIME_ASCEND.equals(sortMode)) {
            this.sortMode = sortMode;
        }
    }

    private boolean isSingleMode() {
        return mode == SINGLE_MODE;
    }

    private void setTitleForDone(String titleForDone) {
        this.titleForDone = titleForDone;
    }

    /**
     * Checked in order: an open group list shows a cancel label; single mode shows no text; a
     * custom done title replaces the counter; otherwise the counter shows chosen/max, so 3 chosen
     * with maxPhoto 9 gives (3/9). The text uses one colour when anything is selected and the
     * other when nothing is.
     */
    private void updateRightText() {
        if (isGroupShown()) {
            photoPickerTopBar.setRightText("取消");
        } else if (isSingleMode()) {
            photoPickerTopBar.setRightText(null);
        } else if (!TextUtils.isEmpty(titleForDone)) {
            photoPickerTopBar.setRightText(titleForDone);
            if (photoSelectedList.size() > 0) {
                photoPickerTopBar.setRightTextColor(Color.parseColor("#30a2f2"));
            } else {
                photoPickerTopBar.setRightTextColor(Color.parseColor("#767676"));
            }
        } else {
            photoPickerTopBar.setRightText("选择" + "(" + photoSelectedList.size() + "/" + maxPhoto + ")");
            if (photoSelectedList.size() > 0) {
                photoPickerTopBar.setRightTextColor(Color.parseColor("#30a2f2"));
            } else {
                photoPickerTopBar.setRightTextColor(Color.parseColor("#767676"));
            }
        }

    }

    private void setMaxPhoto(int maxPhoto) {
        this.maxPhoto = maxPhoto;
    }

    public int getMaxPhoto() {
        return maxPhoto;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes alter the picker's selection.
     */
    public ArrayList<PhotoModel> getPhotoSelectedList() {
        return photoSelectedList;
    }

    /**
     * onPhotoClick receives an index into bigPhotos, or -1 when the photo is not there. That index
     * suits showImagePagerPopupWindow.
     */
    public interface OnViewClickListener {
        void onPhotoClick(int postion);

        void onLeftBtnClick();

        void onComplete(ArrayList<PhotoModel> selectedPhotoList);

        void onTakePhotoClick();
    }


    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    /**
     * Applies a day header's select-all to the current group's photos for that day. The limit
     * check adds the whole day's size to the current count, including photos already chosen. For
     * example, with max 9, 5 chosen and a day of 5 of which 2 are chosen, 5 + 5 = 10 > 9, so the
     * header flag is reset and a toast is shown. Afterwards every selected photo is renumbered
     * from 1.
     */
    @Override
    public void onAllSelectorClick(TimeGroupModel model) {
        String currentGroup = selectedGroup.getName();
        String title = model.getTitle();
        LinkedList<PhotoModel> models = photoMap.get(currentGroup + title);
        if (models != null) {
            int size = models.size();
            if (model.isAllSelected()) {
                if (photoSelectedList.size() + size > maxPhoto) {
                    model.setAllSelected(false);
                    Toast.makeText(mActivity, "最多只能选择" + maxPhoto + "张照片", Toast.LENGTH_SHORT).show();
                } else {
                    // Walks from the end of the day list, so newly added photos join the selection
                    // in reverse list order.
                    for (int i = size - 1; i >= 0; i--) {
                        PhotoModel photoModel = models.get(i);
                        if (!photoModel.getSelected()) {
                            photoModel.setSelected(true);
                            photoSelectedList.add(photoModel);
                        }
                    }
                }
            } else {
                // Deselection removes only that day's photos that are selected; photos from other
                // days keep their place until the renumbering below.
                for (int i = 0; i < size; i++) {
                    PhotoModel photoModel = models.get(i);
                    if (photoModel.isSelected) {
                        photoModel.setSelected(false);
                        photoSelectedList.remove(photoModel);
                    }
                }
            }
            int size1 = photoSelectedList.size();
            for (int i = 0; i < size1; i++) {
                PhotoModel photoModel = photoSelectedList.get(i);
                photoModel.setSelectedPosition(i + 1);
            }
            updateRightText();
            photoNewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPhotoClick(View view, PhotoModel photo) {
        if (ADD_URL.equals(photo.getUrl())) {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onTakePhotoClick();
            }
            return;
        }

        if (isSingleMode()) {
            if (mOnViewClickListener != null) {
                ArrayList<PhotoModel> single = new ArrayList<>();
                single.add(photo);
                mOnViewClickListener.onComplete(single);
            }
        } else {

            // In multi mode, forwards the photo's index in bigPhotos; indexOf relies on
            // PhotoModel.equals.
            mOnViewClickListener.onPhotoClick(bigPhotos.indexOf(photo));
        }

    }

    /**
     * The window is built on the first call, over bigPhotos, and reused afterwards. Each call
     * shows it at indexOf and syncs its selected count.
     */
    public void showImagePagerPopupWindow(int indexOf) {
        if (mImagePagerPopupWindow == null) {
            mImagePagerPopupWindow = new BigImageWindow(mActivity, bigPhotos, 2);
            mImagePagerPopupWindow.setOnRightClickListener(new BigImageWindow.OnRightClickListener() {
                @Override
                public void onClick(int pos, PhotoModel model) {
                    if (mOnViewClickListener != null) {
                        mOnViewClickListener.onComplete(photoSelectedList);
                    }
                }
            });
            mImagePagerPopupWindow.setOnItemSelectedListener(new BigImageWindow.onItemSelectedListener() {
                @Override
                public void onItemSelected(PhotoModel model, boolean isSelected) {
                    // Keeps the numbering dense. On deselect, the photos after the removed one
                    // move up by one, so removing B from [A,B,C] gives [A,C] with C renumbered 2.
                    model.setSelected(isSelected);
                    if (isSelected) {
                        photoSelectedList.add(model);
                        model.setSelectedPosition(photoSelectedList.size());
                    } else {
                        model.setSelectedPosition(-1);
                        int pos = photoSelectedList.indexOf(model);
                        photoSelectedList.remove(model);
                        int count = photoSelectedList.size();
                        for (int i = pos; i < count; i++) {
                            PhotoModel m = photoSelectedList.get(i);
                            m.setSelectedPosition(i + 1);
                        }
                    }

                    mImagePagerPopupWindow.setCurrentNum(photoSelectedList.size());
                    photoNewAdapter.notifyDataSetChanged();
                    updateRightText();
                }
            });
            mImagePagerPopupWindow.setMaxNum(maxPhoto);
            mImagePagerPopupWindow.init();
        }

        mImagePagerPopupWindow.show(mActivity, indexOf);
        mImagePagerPopupWindow.setCurrentNum(photoSelectedList.size());
    }


    /**
     * Toggles one photo. position is the grid row to redraw; -1, as passed by unSelectAtIndex,
     * means no row is known.
     */
    @Override
    public void onPhotoSelected(View view, PhotoModel photo, int position) {
        if (ADD_URL.equals(photo.getUrl())) {
            if (mOnViewClickListener != null) {
                mOnViewClickListener.onTakePhotoClick();
            }
            return;
        }
        boolean isSelected = !photo.getSelected();
        // Only additions are capped; deselecting always goes ahead.
        if (isSelected && photoSelectedList.size() >= maxPhoto) {
            Toast.makeText(mActivity, "最多选择" + maxPhoto + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }


        photo.setSelected(isSelected);
        if (isSelected) {
            photoSelectedList.add(photo);
            // With a negative position, no selection number is assigned here.
            if (position >= 0) {
                photo.setSelectedPosition(photoSelectedList.size());
                photoNewAdapter.notifyItemChanged(position);
            }
        } else {
            int pos = photoSelectedList.indexOf(photo);
            // If the photo was last in the selection, no other number changes, so only its own
            // tile needs redrawing.
            boolean isLast = pos == photoSelectedList.size() - 1;
            photoSelectedList.remove(photo);
            if (isLast) {
                if (mActivity != null) {
                    if (mActivity.getResumed() && position >= 0) {
                        photoNewAdapter.notifyItemChanged(position);
                    } else {
                        // When the activity is not resumed or no grid row is known, a full refresh
                        // is used instead of a single item change.
                        photoNewAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Otherwise every remaining photo is renumbered, so removing A from [A,B,C] gives
                // B=1 and C=2. Visible tiles then refresh their check marks in place.
                int count = photoSelectedList.size();
                for (int i = 0; i < count; i++) {
                    PhotoModel m = photoSelectedList.get(i);
                    m.setSelectedPosition(i + 1);
                }
                // Only holders between the first and last visible positions are updated here.
                int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();

                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    View itemView = gridLayoutManager.findViewByPosition(i);
                    RecyclerView.ViewHolder viewHolder = photoPickerRecyclerView.getChildViewHolder(itemView);
                    if (viewHolder instanceof PhotoItemViewHolder) {
                        ((PhotoItemViewHolder) viewHolder).updateCheckState();
                    }
                }
            }
        }

        // Keeps the big-image window's check state in step when the window exists.
        if (mImagePagerPopupWindow != null) {
            mImagePagerPopupWindow.setItemSelected(isSelected);
        }

        updateRightText();
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollStop(int firstVisiblePosition);
    }

    /**
     * On the first call after setSelectedPhotoList, replaces the selection with the handed-in
     * list. Every call then marks grid photos equal to a selected one as selected, with their
     * 1-based place, sorts the selection by selectedPosition and redraws.
     */
    public void refreshSelectedList() {
        if (olderSelectedList != null) {
            if (!hasSyncedOlderList) {
                hasSyncedOlderList = true;
                photoSelectedList.clear();
                photoSelectedList.addAll(olderSelectedList);
            }
            ArrayList<PhotoRecyclerItemModel> photoModelList = photoNewAdapter.getPhotoModelList();
            for (PhotoRecyclerItemModel photoRecyclerItemModel : photoModelList) {
                PhotoModel photo = photoRecyclerItemModel.getPhoto();
                int indexOf = photoSelectedList.indexOf(photo);
                if (indexOf > -1) {
                    photoRecyclerItemModel.getPhoto().setSelected(true);
                    photoRecyclerItemModel.getPhoto().setSelectedPosition(indexOf + 1);
                }
            }
        }
        // Sorted ascending by selectedPosition, so the list follows the numbers shown on the
        // tiles.
        Collections.sort(photoSelectedList, new Comparator<PhotoModel>() {
            @Override
            public int compare(PhotoModel o1, PhotoModel o2) {
                return o1.getSelectedPosition() - o2.getSelectedPosition();
            }
        });

        updateRightText();
        photoNewAdapter.notifyDataSetChanged();
    }


    /**
     * Takes effect on the next refreshSelectedList, which refreshUI calls after each page when
     * this list is non-empty.
     */
    public void setSelectedPhotoList(ArrayList<PhotoModel> olderSelectedList) {
        this.olderSelectedList = olderSelectedList;
        hasSyncedOlderList = false;
    }


    /**
     * Goes through onPhotoSelected, which toggles; for an entry of photoSelectedList that means
     * deselecting it. Indexes at or beyond the size are ignored.
     */
    public void unSelectAtIndex(int index) {
        int size = photoSelectedList.size();
        if (index < size) {
            PhotoModel photo = photoSelectedList.get(index);
            onPhotoSelected(PhotoPickerView.this, photo, -1);
        }
    }


    /**
     * Lets addByTimeAESC and addByTimeDESC order both photos and day headers.
     */
    public static interface TimeGetter {
        long getTime();
    }

    /**
     * 限制文件大小（_size <= size），0 表示不限制
     */
    private void setFileSizeLimit(int size) {
        if (size == 0) {
            return;
        }
        // The MIME tests are wrapped in parentheses because AND binds tighter than OR in SQL;
        // without them the size test would apply only to the last MIME test. For example, a size
        // of 2048 gives the five MIME args followed by "2048".
        selectionMayWithFileLimit = "( " + SELECTION + " )" + " and " + MediaStore.MediaColumns.SIZE + " <=? ";
        // A new array is built, so the shared static SELECTION_ARGS is left unchanged.
        selectionArgsMayWithFileLimit = new String[SELECTION_ARGS.length + 1];
        for (int i = 0; i < SELECTION_ARGS.length; i++) {
            selectionArgsMayWithFileLimit[i] = SELECTION_ARGS[i];
        }
        selectionArgsMayWithFileLimit[SELECTION_ARGS.length] = String.valueOf(size);
    }

    /**
     * Private, so instances come from Builder.create, which also calls init.
     */
    private PhotoPickerView(@NonNull Context context) {
        super(context);
    }
}
