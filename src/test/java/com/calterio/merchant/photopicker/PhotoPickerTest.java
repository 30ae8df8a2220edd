/*
 * Checks the photo picker end to end against an image store the test controls. setUp registers
 * MediaStoreProvider under the media authority, makes RxJava's IO work run on the calling thread
 * and starts Fresco. The test then inserts rows with putImage, opens CommonPhotoPickerActivity,
 * reads the grid's adapter rows and clicks the first photo to check the result intent. The
 * provider keeps its rows in an in-memory SQLite database that lives as long as the provider
 * registered in setUp. tearDown undoes the scheduler hook and Fresco so a later test can set them
 * up again.
 */
package com.calterio.merchant.photopicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calterio.core.login.LoginCommon;
import com.calterio.ui.sdk.R;
import com.calterio.ui.sdk.photopicker.PhotoAdapter;
import com.calterio.ui.sdk.photopicker.model.PhotoRecyclerItemModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickerTest {

    /** The device's image store as the picker reads it: rows in SQLite, queried with the picker's own SQL. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Opened in onCreate, which Robolectric's setupContentProvider calls; every query and
         * insert goes to its single images table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so no file is written and nothing outlives
            // the provider.
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore.Images.Media constants that putImage fills, so the
            // picker's projection, selection and sort resolve against them.
            db.execSQL("create table images (_id integer primary key autoincrement, _data text, bucket_display_name text,"
                    + " _display_name text, date_modified integer, _size integer, width integer, height integer, mime_type text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // The Bundle form carries selection, arguments, sort order and limit under the
            // ContentResolver QUERY_ARG_SQL keys, and each is passed straight to SQLite; a missing
            // key yields null, which SQLite treats as no such clause.
            return db.query("images", projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                    args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
                    args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The five-argument form has no limit, so every matching row comes back.
            return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended, so the third insert yields an id
            // of 3.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Rows are never removed or changed here; the test only inserts.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the app's start code does (MerchantInitial, StartAgreeInitHelper), with Fresco's native code off.
        LoginCommon.ScreenWidth = app.getResources().getDisplayMetrics().widthPixels;
        LoginCommon.ScreenHeight = app.getResources().getDisplayMetrics().heightPixels;
        // Fresco is started before any activity is built, and tearDown shuts it down so a later
        // initialize starts from scratch.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setDownsampleEnabled(true)
                .experiment().setNativeCodeDisabled(true).build(), null, false);
        // Routes every content URI under MediaStore.AUTHORITY, EXTERNAL_CONTENT_URI included, to a
        // fresh MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Anything scheduled on Schedulers.io() then runs inline on the subscribing thread, so
        // background loading is done before the main looper is idled and the grid is read.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A permission check for READ_EXTERNAL_STORAGE reports denied unless the permission is
        // granted here.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline hook does not carry into other test
        // classes.
        RxJavaPlugins.reset();
        Fresco.shutDown();
    }

    /**
     * Adds one images row and returns its path, which the picker reports as the photo URL. size
     * sets both width and height, and _size is always 64 to match the bytes written. With onDisk
     * false, the row points at a file that does not exist.
     */
    private String putImage(String name, String mime, int size, long modifiedSeconds, boolean onDisk) throws Exception {
        File file = new File(folder.getRoot(), name);
        if (onDisk) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[64]);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modifiedSeconds);
        values.put(MediaStore.Images.Media.SIZE, 64);
        values.put(MediaStore.Images.Media.WIDTH, size);
        values.put(MediaStore.Images.Media.HEIGHT, size);
        values.put(MediaStore.Images.Media.MIME_TYPE, mime);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Test
    public void pickerListsTheStoredImagesNewestFirstAndReturnsTheChosenOne() throws Exception {
        // DATE_MODIFIED is in seconds, so the clock is divided by 1000; older sits 3600 seconds
        // behind the other rows.
        long now = System.currentTimeMillis() / 1000;
        String older = putImage("older.jpg", "image/jpeg", 100, now - 3600, true);
        String newer = putImage("newer.png", "image/png", 100, now, true);
        // The gif, the 16-pixel icon and the row without a file are expected to be left out, as
        // the assertion below requires.
        putImage("anim.gif", "image/gif", 100, now, true);
        putImage("icon.jpg", "image/jpeg", 16, now, true);
        putImage("gone.jpg", "image/jpeg", 100, now, false);

        // Passes cameraEnalbe as false; setup() drives the activity through create, start and
        // resume.
        ActivityController<CommonPhotoPickerActivity> controller = Robolectric.buildActivity(CommonPhotoPickerActivity.class,
                new Intent(app, CommonPhotoPickerActivity.class).putExtra("cameraEnalbe", false)).setup();
        // Runs whatever the activity posted to the main looper before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        CommonPhotoPickerActivity activity = controller.get();

        RecyclerView grid = activity.findViewById(R.id.photoPickerRecyclerView);
        List<String> listed = new ArrayList<>();
        int firstPhoto = -1;
        // Adapter rows come in several modes, and only PHOTO rows carry a photo. firstPhoto keeps
        // the index of the first such row for the click below.
        List<PhotoRecyclerItemModel> rows = ((PhotoAdapter) grid.getAdapter()).getPhotoModelList();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getMode() == PhotoRecyclerItemModel.PHOTO) {
                listed.add(rows.get(i).getPhoto().getUrl());
                firstPhoto = firstPhoto < 0 ? i : firstPhoto;
            }
        }
        // Newest first: newer (now) comes before older (now - 3600).
        assertEquals(List.of(newer, older), listed);

        // A RecyclerView creates view holders only once it has been measured and laid out; without
        // this step, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Clicks the first photo row, which is newer after the sort.
        grid.findViewHolderForAdapterPosition(firstPhoto).itemView.findViewById(R.id.nativePhoto).performClick();

        // The picked image comes back as result code PHOTO_RESULT_PICKED, with its path under
        // PHOTO_RESULT_PATH.
        assertEquals(CommonPhotoPickerActivity.PHOTO_RESULT_PICKED, shadowOf(activity).getResultCode());
        assertEquals(newer, shadowOf(activity).getResultIntent().getStringExtra(CommonPhotoPickerActivity.PHOTO_RESULT_PATH));
    }
}
