/*
 * Shows a searchable, filterable, paged product list from which an agent picks one product to send
 * into the chat. getProductList reads the current search text, filterName and currentPage, passes
 * them to IMOperateUtil.getProductList, and its callback fills the adapter, advances the page
 * counter, toggles load-more and builds the filter bar once. The search button, pull-to-refresh,
 * load-more and filter clicks all lead back to getProductList. Tapping a product opens a dialog
 * that posts the product on the event bus and closes the page, or opens its detail page.
 */
package com.calterio.im.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.calterio.base.sdk.eventbus.EventBusManager;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.im.sdk.BaseImActivity;
import com.calterio.im.sdk.R;
import com.calterio.im.sdk.adapter.IMProductFilterAdapter;
import com.calterio.im.sdk.adapter.IMProductListAdapter;
import com.calterio.im.sdk.event.IMSendProductEvent;
import com.calterio.im.sdk.jump.UrlJump;
import com.calterio.im.sdk.listener.OnProductFilterClickListener;
import com.calterio.im.sdk.product.response.QueryProductResponseModel;
import com.calterio.im.sdk.util.IMOperateUtil;
import com.calterio.ui.sdk.recyclerview.RefreshRecycleView;

public class IMProductListActivity extends BaseImActivity implements OnProductFilterClickListener,IMProductListAdapter.OnImProductItemClickListener {

	private RecyclerView filterView;
	private RefreshRecycleView refreshRecycleView;
	private EditText searchEdt;
	private TextView searchBtn;


	private IMProductFilterAdapter filterAdapter;
	private IMProductListAdapter productAdapter;
	private String filterName;
	private String mKey;

	/**
	 * Starts at 1 and is only incremented, after each non-empty response; nothing here resets it.
	 */
	private int currentPage = 1;

	/**
	 * The dialog maps a click index into this array and compares the picked text with these
	 * entries, so their order decides which action runs.
	 */
	final String[] menus = { "确认发送", "查看详情", "取消" };
	private AlertDialog dialog;
	private boolean isOptating = true;//是否请求中

	@Override
	public String getPageName() {
		return "IM产品列表页";
	}

	/**
	 * isRefresh chooses replace versus append and is also passed to the request along with
	 * currentPage.
	 */
	public void getProductList(final boolean isRefresh) {
		IMOperateUtil.getProductList(searchEdt.getText().toString(), filterName, isRefresh, currentPage, new IMOperateUtil.OnImResponseListener<QueryProductResponseModel>() {
			@Override
			public void onError(VolleyError error) {
				refreshRecycleView.stopRefresh();
				refreshRecycleView.stopLoadMore();
				isOptating = false;
			}

			@Override
			public void onSuccess(QueryProductResponseModel result) {
				refreshRecycleView.stopRefresh();
				refreshRecycleView.stopLoadMore();
				// An empty or missing list leaves the page counter as it was; on a refresh it clears
				// the adapter and turns load-more off, otherwise the adapter and load-more state stay.
				if (result != null && result.getGoods().getList() != null && result.getGoods().getList().size() >	0) {
					currentPage++;
					if (isRefresh) {
						productAdapter.refreshData(result.getGoods().getList());
					} else {
						productAdapter.loadMoreData(result.getGoods().getList());
					}
					// Load-more stays on only while fewer items are shown than the server total,
					// e.g. total 25 with 20 shown keeps it on and 25 shown turns it off.
					if (productAdapter.getItemCount() >= result.getGoods().getTotal()) {
						refreshRecycleView.setPullLoadEnable(false);
					} else {
						refreshRecycleView.setPullLoadEnable(true);
					}
					isOptating = false;
					//如果筛选已经存在时，不需要在刷新
					if (filterAdapter != null && filterAdapter.getItemCount() > 0) {
						return;
					}
					if (result.getGoods().getScope() != null && result.getGoods().getScope().size() > 0) {
						filterAdapter = new IMProductFilterAdapter(IMProductListActivity.this, result.getGoods().getScope(), IMProductListActivity.this);
						filterView.setAdapter(filterAdapter);
						// Highlights the first option, matching a first load that has no
						// filterName set.
						filterAdapter.setSelection(0);
					}
				} else {
					if (isRefresh) {
						productAdapter.refreshData(new ArrayList<>());
						refreshRecycleView.setPullLoadEnable(false);
					}
					isOptating = false;
				}
			}
		});
	}

	/**
	 * Load-more starts disabled and is enabled only once a response shows that more items exist.
	 */
	public void getViews() {
		filterView = findViewById(R.id.im_filter);
		refreshRecycleView = findViewById(R.id.im_product_list);
		refreshRecycleView.setOnRefreshAndLoadMoreListener(new RefreshRecycleView.OnRefreshAndLoadMoreListener() {
			@Override
			public void onLoadMore() {
				getProductList(false);
			}

			@Override
			public void onRefresh() {
				getProductList(true);
			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		refreshRecycleView.setLayoutManager(layoutManager);
		productAdapter = new IMProductListAdapter(this, this);
		refreshRecycleView.setAdapter(productAdapter);
		refreshRecycleView.setPullLoadEnable(false);
		refreshRecycleView.setPullRefreshEnable(true);
		filterView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


		searchEdt = findViewById(R.id.search_edt);
		searchBtn = findViewById(R.id.search_confirm);
		// Hides the keyboard and reloads from the first results with whatever text is in the box.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				getProductList(true);
			}
		});
	}

	//隐藏键盘
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdt.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_product);
		getViews();
		// The optional keyword extra is put into the search box before the first load, so the
		// first request already searches for it.
		mKey = getIntent().getStringExtra("keyword");
		if(!TextUtils.isEmpty(mKey)){
			searchEdt.setText(mKey);
		}
		getProductList(true);
	}

	/**
	 * 点击筛选条件请求数据
	 *
	 * @param name
	 */
	@Override
	public void onFilterClick(int position, String name) {
		// An empty name is ignored; otherwise filterName is kept for every later request,
		// including load-more and search.
		if (!TextUtils.isEmpty(name)) {
			filterName = name;
			refreshRecycleView.autoRefresh();
			// filterAdapter is set here because clicks only come from the filter bar it backs.
			filterAdapter.setSelection(position);
		}
	}

	@Override
	public void onProductClick(final QueryProductResponseModel.Products product) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认向用户发送此产品吗?");
		builder.setItems(menus, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				String item = menus[i];
				if (item.equals(menus[0])) {//确认发送
					// Sends the chosen product through the event bus and then closes the list.
					EventBusManager.getInstance().post(new IMSendProductEvent(product));
					IMProductListActivity.this.finish();
				} else if (item.equals(menus[1])) {//查看详情
					// The detail page is built from the product's sales id; the dialog closes but
					// the list stays open.
					String url = "http://m.travel.example/nb/public/sharejump.php?type=9&id=" + product.getSales_id();
					UrlJump.parseUrl(IMProductListActivity.this, url, trigger);
					dialogInterface.dismiss();
				} else if (item.equals(menus[2])) {//取消
					dialogInterface.dismiss();
				}

			}
		});
		// 创建并显示对话框
		builder.setCancelable(true);
		dialog = builder.create();

		dialog.show();
	}

	public static void launch(Context context, ClickTriggerModel trigger) {
		Intent intent = new Intent();
		intent.setClass(context, IMProductListActivity.class);
		intent.putExtra("click_trigger_model", trigger);
		context.startActivity(intent);
	}

	/**
	 * The keyword extra is read in onCreate to prefill the search; the other overload leaves it
	 * out, so the search starts empty.
	 */
	public static void launch(Context context, String keyword, ClickTriggerModel trigger) {
		Intent intent = new Intent();
		intent.setClass(context, IMProductListActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("click_trigger_model", trigger);
		context.startActivity(intent);
	}
}
