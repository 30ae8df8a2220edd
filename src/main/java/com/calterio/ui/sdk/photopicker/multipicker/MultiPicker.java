/*
 * Shows a horizontal strip of the device's newest images, plus a row of assistant function
 * buttons, a send button, an original-size toggle and an album shortcut. After configuration,
 * build asks for storage read permission. It then loads and filters MediaStore images on an io
 * thread and hands them to MultiPickerAdapter on the main thread. Selection changes come back
 * through a MultiPickerObservable shared with that adapter. update then enables or disables send
 * and refreshes the total-size label. The assistant row shows functionModelList, which the add,
 * remove and set methods edit before they notify the assistant adapter.
 */
package com.calterio.ui.sdk.photopicker.multipicker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calterio.base.sdk.activity.BaseActivity;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.permission.MPermissionKt;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.dialog.MfwAlertDialogUtils;
import com.calterio.ui.sdk.photopicker.PhotoPickerView;
import com.calterio.ui.sdk.photopicker.model.FunctionModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.calterio.log.Logger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MultiPicker extends LinearLayout implements View.OnClickListener,MultiPickerAssistantAdapter.OnItemClickListener, Observer {
    /**
     * Row cap added to the sort-order string before Android Q. DESC_FIRST_SORT_ORDER_LIMIT carries
     * the same cap as a query argument on Q and later.
     */
    private final static int LIMIT = 100;
    private final static String[] PROJECTION = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
    private static final String DESC_FIRST_SORT_ORDER = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
    private static final String DESC_FIRST_SORT_ORDER_LIMIT = "100";
    /**
     * Five MIME type placeholders joined by "or", filled in order from SELECTION_ARGS. The
     * placeholder count and the argument count must match, so a new type needs both.
     */
    private static final String SELECTION = MediaStore.Images.ImageColumns.MIME_TYPE + "=?" +
            " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" +
            " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" +
            " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" +
            " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? ";

    private static final String[] SELECTION_ARGS = {
            "image/heic",
            "image/heif",
            "image/jpeg",
            "image/png",
            "image/jpg",
    };
    private ArrayList<FunctionModel> functionModelList = new ArrayList<>();
    private MultiPickerAssistantAdapter multiPickerAssistantAdapter;
    private RecyclerView rvAssistant;

    private Button sendBtn;
    private ImageView originImg;
    private TextView totalSizeText;
    private TextView galleryText;
    private RecyclerView recyclerView;
    private MultiPickerAdapter mAdapter;
    /**
     * Created in initView and shared with mAdapter; its notifications drive update.
     */
    private MultiPickerObservable<List<PhotoPickerView.PhotoModel>> observable;
    /**
     * Holds the photo-loading subscription so that onDetachedFromWindow can cancel it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private boolean selectOriginPic = false;
    private Context mContext;
    private OnMultiPickerMenuClickListener onMenuClickListener;
    /**
     * Upper bound on the rows counted while the cursor is read in getPickerPhoto, applied on top
     * of the 100-row query limit.
     */
    private int maxCount = 20;
    /**
     * These start as the plain MIME filter and are used for both query forms in getPickerPhoto.
     */
    private String selectionMayWithFileLimit = SELECTION;
    private String[] selectionArgsMayWithFileLimit = SELECTION_ARGS;

    private OnFunctionClickListener onFunctionClickListener = null;

    public MultiPicker(Context context) {
        this(context, null);
    }

    public MultiPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView runs inside the constructor, so both adapters exist before any add, remove, set
        // or refresh call.
        initView();
    }

    public void addFunction(FunctionModel functionModel){
        functionModelList.add(functionModel);
        multiPickerAssistantAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point after the config calls; nothing is loaded until it runs.
     */
    public void build(){
        getDatas();
    }

    public MultiPicker configMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MultiPicker configMenuClick(OnMultiPickerMenuClickListener onMultiPickerMenuClickListener) {
        this.onMenuClickListener = onMultiPickerMenuClickListener;
        return this;
    }

    /**
     * Requests READ_EXTERNAL_STORAGE through MPermissionKt. The first two callbacks start a photo
     * load, and the third shows the storage-denied dialog, whose button only logs.
     */
    public void  getDatas(){
        MPermissionKt.permission(
                (BaseActivity) mContext,
                "android.permission.READ_EXTERNAL_STORAGE",
                () -> {
                    getPhotos();
                    return null;
                },
                () -> {
                    getPhotos();
                    return null;
                },
                granted -> {
                    MfwAlertDialogUtils.showStoragePermissionDenyDialog(mContext, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.d("Permission","onDenyed");
                        }
                    });
                    return null;
                }
                ,null
        );
        getPhotos();
    }

    public void getPhotos() {
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = mContext.getContentResolver();
        // Builds the list on an io thread and delivers it on the main thread, because refreshData
        // touches the adapter. Errors are only logged.
        Disposable subscription = io.reactivex.Observable.<List<PhotoPickerView.PhotoModel>>create(subscriber -> {
            subscriber.onNext(getPickerPhoto(contentUri, resolver));
            subscriber.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                albums -> refreshData(albums),
                throwable -> Log.e("XXXX",throwable.toString()));
        subscriptions.add(subscription);
    }

    public List<PhotoPickerView.PhotoModel> getPickerPhoto(Uri contentUri, ContentResolver resolver) {
        List<PhotoPickerView.PhotoModel> photos = new ArrayList<>();
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the limit goes in the query arguments instead of the sort order
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionMayWithFileLimit);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgsMayWithFileLimit);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, DESC_FIRST_SORT_ORDER);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, DESC_FIRST_SORT_ORDER_LIMIT);
            cursor = resolver.query(contentUri, PROJECTION,queryArgs, null);
        } else {
            // Before Q the limit travels inside the sort string, giving "date_modified DESC limit
            // 100".
            cursor = resolver.query(contentUri, PROJECTION, selectionMayWithFileLimit, selectionArgsMayWithFileLimit, DESC_FIRST_SORT_ORDER + " limit " + LIMIT);
        }

        // Counts every row that has a file path, whether or not it ends up in the list
        int scannerNum = 0;
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    // path is a content URI built from the row id: id 42 gives the external images
                    // URI followed by /42. imgPath is the file path used for the existence, bounds
                    // and size checks.
                    String path = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + id;
                    String dir = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                    // In a do-while, continue jumps to the loop condition, so this row moves the
                    // cursor on without being counted in scannerNum.
                    if(TextUtils.isEmpty(imgPath)){
                        continue;
                    }
                    File file = new File(imgPath);
                    if(file.exists()){

                        // When MediaStore reports no dimensions, only the bounds are decoded from
                        // the file, which fills width and height without loading the pixels.
                        if (width == 0 && height == 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imgPath, options);
                            width = options.outWidth;
                            height = options.outHeight;
                        }

                        // Drops images that are 20 px or smaller on either side, and anything in a
                        // .thumbnails bucket.
                        if (width > 20 && height > 20 && !".thumbnails".equals(dir)) {
                            PhotoPickerView.PhotoModel photo = new PhotoPickerView.PhotoModel(path, imgPath, dir, false);

                            file = new File(imgPath);
                            if(file.exists()){
                                photo.setSize(file.length());
                            }
                            photo.setSort(-1);
                            photos.add(photo);
                        }
                    }
                    scannerNum++;
                } while (cursor.moveToNext() && scannerNum < maxCount);
            }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photos;
    }

    /**
     * Adds up getSize over the list as a float and formats it to two decimals, rounding half up.
     * For example, 1536 bytes gives "1.5 KB" and 3145728 gives "3.0 MB". A null or empty list, or
     * a zero total, gives an empty string.
     */
    public String getTotalSize(List<PhotoPickerView.PhotoModel> photos) {
        if (photos != null && photos.size() > 0) {
            float total = 0;
            for (PhotoPickerView.PhotoModel photo : photos) {
                total = total + photo.getSize();
            }
            if (total > 0 && total < 1024) {
                return total + " Byte";
            } else if (total > 1024 && total < 1024 * 1024) {
                float size = total / 1024;
                BigDecimal d = new BigDecimal(size);
                return d.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " KB";
            } else if (total > 1024 * 1024) {
                float size = total / 1024 / 1024;
                BigDecimal d = new BigDecimal(size);
                return d.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " MB";
            }
        }
        return "";
    }

    public void initView() {
        // Inflating with this view as the root attaches the layout's children straight to this
        // LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_multy_picker, this);
        rvAssistant = (RecyclerView) findViewById(R.id.rv_assistant);
        rvAssistant.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        multiPickerAssistantAdapter = new MultiPickerAssistantAdapter();
        // The adapter gets the same list instance that the add, remove and set methods later edit
        // in place.
        multiPickerAssistantAdapter.setFunctionModelList(functionModelList);
        rvAssistant.setAdapter(multiPickerAssistantAdapter);
        multiPickerAssistantAdapter.setOnItemClickListener(this);

        originImg = (ImageView) view.findViewById(R.id.originimg);
        originImg.setOnClickListener(this);
        totalSizeText = (TextView) view.findViewById(R.id.all_size);
        // The size label shows only while the original-size toggle is on, and the toggle starts
        // off.
        totalSizeText.setVisibility(selectOriginPic ? VISIBLE : GONE);
        galleryText = (TextView) view.findViewById(R.id.g_to_gallery);
        galleryText.setOnClickListener(this);
        sendBtn = (Button) view.findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.gallery_recyclerview);
        LinearLayoutManager layout = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layout);
        int space = DPIUtil.dip2px(7);
        recyclerView.addItemDecoration(new MultiPickerDecoration(space));
        mAdapter = new MultiPickerAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        // This observable ties adapter selection changes to update, so it must be handed to
        // mAdapter before any selection happens.
        observable = new MultiPickerObservable<>();
        observable.addObserver(this);
        if (mAdapter != null) {
            mAdapter.setObservable(observable);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.originimg) {
            // The toggle switches the size label and the icon; onSendClick later receives only the
            // selected list, not this flag.
            selectOriginPic = !selectOriginPic;
            if (selectOriginPic) {
                totalSizeText.setVisibility(VISIBLE);
                originImg.setBackgroundResource(R.drawable.ic_im_pick_selected);
            } else {
                totalSizeText.setVisibility(GONE);
                originImg.setBackgroundResource(R.drawable.ic_im_no_origin);
            }
        } else if (id == R.id.g_to_gallery) {
            if (onMenuClickListener != null) {
                onMenuClickListener.onChooseFromAlbum();

            }
        } else if (id == R.id.btn_send) {
            if (onMenuClickListener != null) {
                // Passes the adapter's current selection to the menu listener; without a listener
                // the click does nothing.
                onMenuClickListener.onSendClick(mAdapter.getSelectList());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes any pending load so that its result is not delivered to a detached view.
        subscriptions.clear();
        super.onDetachedFromWindow();
    }

    /**
     * A null or empty result leaves the photos already shown in place.
     */
    public void refreshData(List<PhotoPickerView.PhotoModel> photos) {
        if (photos != null && photos.size() > 0) {
            mAdapter.refreshData(photos);
        }
    }

    /**
     * This works because FunctionModel equality uses only the key, so the throwaway instance
     * matches the stored entry.
     */
    public void removeAssistantFunctionByKey(String key){
        removeFunction(new FunctionModel(key));
    }

    public void removeFunction(FunctionModel functionModel){
        functionModelList.remove(functionModel);
        multiPickerAssistantAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the adapter selection and returns the origin icon and the send button to their off
     * look.
     */
    public void resetPicker(){
        mAdapter.clearSelectList();
        originImg.setBackgroundResource(R.drawable.ic_im_no_origin);
        showBtnStatus(false);
    }

    /**
     * Keeps only entries with a nonzero smallImg. It clears and refills the existing list so the
     * list instance the assistant adapter was given stays the same.
     */
    public void setFunctionModelList(ArrayList<FunctionModel> functionModels){
        functionModelList.clear();
        for(FunctionModel item:functionModels){
            if(item.smallImg!=0){
                functionModelList.add(item);
            }
        }
        multiPickerAssistantAdapter.notifyDataSetChanged();
    }

    public MultiPicker setOnFunctionClickListener(OnFunctionClickListener callback) {
        this.onFunctionClickListener = callback;
        return this;
    }

    public void showBtnStatus(boolean isShow) {
        if (null != sendBtn) {
            if (isShow) {
                sendBtn.setBackgroundResource(R.drawable.shape_im_send_pic_enable);
                sendBtn.setTextColor(getResources().getColor(R.color.c_ffffff));
                sendBtn.setEnabled(true);
            } else {
                sendBtn.setBackgroundResource(R.drawable.shape_im_send_pic_disable);
                sendBtn.setTextColor(getResources().getColor(R.color.c_cccccc));
                sendBtn.setEnabled(false);
            }
        }
    }

    public void showTotalSize(String size){
        if (totalSizeText != null){
            totalSizeText.setText(size);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        List<PhotoPickerView.PhotoModel> currentSelectList = observable.getData();
        if (currentSelectList.size() > 0) {
            showBtnStatus(true);
        } else {
            showBtnStatus(false);
        }
        showTotalSize(getTotalSize(currentSelectList));
    }

    @Override
    public void onItemClick(int index) {
        if(this.onFunctionClickListener != null){
            this.onFunctionClickListener.onFunctionClick(functionModelList.get(index));
        }
    }



    /**
     * Callbacks for the album shortcut and the send button, set through configMenuClick.
     */
    public interface OnMultiPickerMenuClickListener {
        void onChooseFromAlbum();
        void onSendClick(List<PhotoPickerView.PhotoModel> data);
    }
}
