/*
 * Lists the files the logged-in user has downloaded, reading IMFileTableModel rows filtered by uid
 * one page at a time. onCreate binds the views, counts the matching rows and loads the first page;
 * each load-more call loads the next page, and currentPage advances only while rows remain.
 * Tapping a row opens the file if it is still on disk. Otherwise the row is deleted and
 * IMFileDownloadActivity is launched to fetch the file again, adding a new row on success. A long
 * press offers deletion of both the file and its row.
 */
package com.calterio.im.sdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calterio.base.sdk.activity.BaseActivity;
import com.calterio.base.sdk.utils.MfwActivityManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.master.chat.model.message.FileMessageModel;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.IMDownloadListAdapter;
import com.calterio.im.sdk.tablemodel.IMFileTableModel;
import com.calterio.im.sdk.util.FileOpenUtil;
import com.calterio.ui.sdk.listview.XListView;
import com.calterio.ui.sdk.recyclerview.DefaultEmptyView;
import com.calterio.ui.sdk.topbar.MoreMenuTopBar;

import database.DbUtils;

import java.io.File;
import java.util.ArrayList;

public class IMFileDownloadListActivity extends BaseActivity implements View.OnClickListener , XListView.IXListViewListener{

    public static void launch(Context context, ClickTriggerModel trigger) {
        Intent intent = new Intent(context, IMFileDownloadListActivity.class);
        intent.putExtra("click_trigger_model", trigger);
        context.startActivity(intent);
    }

    private IMDownloadListAdapter mAdapter;
    private ArrayList<IMFileTableModel> mFileList;
    private DefaultEmptyView emptyView;
    private XListView listView;
    private MoreMenuTopBar mTopBar;

    /**
     * Paging state: currentPage is the next page to read, pageSize rows per page, and count the
     * total found by getFileList.
     */
    private int currentPage = 0;
    private int pageSize  = 10;
    private long count = 0;
    /**
     * Column and value used in every count and page query; values holds the uid as it was when the
     * activity was built.
     */
    private String fileds = "uid";
    private String[] values = {LoginCommon.getUid()};


    /**
     * Deletes the file from disk if present, then its database row by id, then removes the row
     * from the adapter's list and redraws.
     */
    public void delete(IMFileTableModel model,String title){
        if(model != null){
            File file = new File(model.getPath());
            if(file.exists()){
                file.delete();
            }
            int id = model.getId();
            DbUtils.deleteBy(IMFileTableModel.class,"id",""+id);
            mAdapter.getmList().remove(model);
            mAdapter.notifyDataSetChanged();
        }
    }



    /**
     * The old row is deleted first, so a successful re-download stores a fresh row instead of a
     * second one with the same file.
     */
    public void downloadFile(IMFileTableModel model){
        int id = model.getId();
        DbUtils.deleteBy(IMFileTableModel.class,"id",""+id);
        FileMessageModel fileMessageModel = new FileMessageModel();
        fileMessageModel.setKey(model.getKey());
        fileMessageModel.setPath(model.getPath());
        fileMessageModel.setExt_image(model.getExt_image());
        fileMessageModel.setName(model.getName());
        fileMessageModel.setOta_id(model.getOta_id());
        fileMessageModel.setOta_name(model.getOta_name());
        fileMessageModel.setUrl(model.getUrl());
        fileMessageModel.setTime(model.getTime());
        IMFileDownloadActivity.launch(IMFileDownloadListActivity.this, fileMessageModel, trigger.clone());

    }


    @Override
    public String getPageName() {
        return "IM已下载文件列表页";
    }

    public void getViews(){
        mTopBar = (MoreMenuTopBar) findViewById(R.id.topbar);
        mTopBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MfwActivityManager.getInstance().popSingle(IMFileDownloadListActivity.this);
            }
        });

        emptyView = (DefaultEmptyView) findViewById(R.id.empty_view);
        emptyView.setEmptyTip("您还没有下载过文件");

        listView = (XListView)findViewById(R.id.listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        mAdapter = new IMDownloadListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one, so list position 1 maps to adapter
                // row 0.
                final IMFileTableModel model = mAdapter.getmList().get(position - 1);
                File  file = new File(model.getPath());
                if(file.exists()){
                    FileOpenUtil.openFiles(IMFileDownloadListActivity.this,model.getPath());
                }else {
                    downloadFile(model);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final IMFileTableModel model = mAdapter.getmList().get(position - 1);
                showDialogMenu(model);
                return true;
            }
        });
    }


    public void showDialogMenu(final IMFileTableModel model){
        // With a single entry, which is always 0 and always means delete.
        final String[] title = new String[]{"删除"};

        AlertDialog.Builder buildDialog = new AlertDialog.Builder(this);
        buildDialog.setTitle("系统提示");
        buildDialog.setItems(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(model,title[which]);
            }
        });
        buildDialog.create().show();
    }

    /**
     * Counting first lets loadFileList decide whether another page remains.
     */
    public void getFileList(){
        count = DbUtils.count(IMFileTableModel.class,fileds,values);
        loadFileList(true);
    }

    public void loadFileList(boolean isRefresh){

        listView.stopLoadMore();
        emptyView.setVisibility(View.GONE);
        // Example: currentPage 2 with pageSize 10 reads from row 20.
        int start = currentPage * pageSize;
        mFileList = DbUtils.queryPage(IMFileTableModel.class,fileds,values,start,pageSize);
        if(mFileList != null && mFileList.size() > 0){
            mAdapter.refreshData(mFileList);
        }else {
            // An empty first load shows the empty view; an empty later page keeps it hidden, since
            // rows are already shown.
            if(isRefresh){
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Example with count 25: page 0 reads from 0, 10 < 25, so load-more is enabled and
        // currentPage becomes 1; page 1 reads from 10, 20 < 25, currentPage becomes 2; page 2
        // reads from 20, 30 >= 25, so load-more is disabled and currentPage stays 2.
        if(start + pageSize >= count ){
            listView.setPullLoadEnable(false);
        }else {
            listView.setPullLoadEnable(true);
            currentPage = currentPage + 1;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_file_download_list);
        getViews();
        getFileList();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.topbar_leftbutton_image){
            MfwActivityManager.getInstance().popSingle(this);
        }
    }

    /**
     * Pull-to-refresh is disabled in getViews, so this is not called from the list.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadFileList(false);
    }
}
