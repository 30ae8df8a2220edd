/*
 * Wraps a horizontal RecyclerView that shows share menu entries as icon-and-label cells and
 * reports taps by click id. The owner fills it with setDatas, receives taps through
 * setmClickCallBack and places the list with getRecyclerView. notityData refreshes the current
 * adapter after the list changes. The adapter binds each MenuViewModel with a drawable resource or
 * a remote image, widens the outer padding of the first and last cells, and rounds user-type
 * icons.
 */
package com.calterio.merchant.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.merchant.R;
import com.calterio.web.image.WebImageView;

import java.util.ArrayList;

public class ShareMenuPopupRecyclerView {
	/**
	 * The owned list of entries; the adapter reads this same instance.
	 */
	private ArrayList<MenuViewModel> datas = new ArrayList<MenuViewModel>();
	private Activity mContext;
	private RecyclerView recyclerView;
	private SharePopUpRecyclerAdapter adapter;

	private com.calterio.merchant.share.ShareMenuPopupRecyclerView.ItemClickCallBack mClickCallBack;

	public ShareMenuPopupRecyclerView(Activity context) {
		this.mContext = context;
		recyclerView = new RecyclerView(context);
		LinearLayoutManager lm = new LinearLayoutManager(context);
		lm.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(lm);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setmClickCallBack(ItemClickCallBack mClickCallBack) {
		this.mClickCallBack = mClickCallBack;
	}


	/**
	 * Copies the entries into the owned list and creates a new adapter on every call. A null
	 * argument leaves the current contents and adapter as they are.
	 */
	public void setDatas(ArrayList<MenuViewModel> _datas) {
		if (_datas != null) {
			datas.clear();
			datas.addAll(_datas);
			adapter = new SharePopUpRecyclerAdapter(datas);
			recyclerView.setAdapter(adapter);
		}
	}

	/**
	 * Does nothing before the first setDatas.
	 */
	public void notityData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}


	class SharePopUpRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

		private ArrayList<MenuViewModel> datas;
		
		private int dp_19 = DPIUtil.dip2px(19);
		private int dp_6 = DPIUtil.dip2px(6);
		private int dp_20 = DPIUtil.dip2px(20);
		private int dp_2 = DPIUtil.dip2px(2);

		/**
		 * Defaults only; left and right padding are overwritten on every bind.
		 */
		private int leftpadding = dp_6, rightpadding = dp_6, toppadding = dp_20, bottompadding =dp_2;

		public SharePopUpRecyclerAdapter(ArrayList<MenuViewModel> datas) {
			this.datas = datas;
		}

		@Override
		public int getItemViewType(int position) {
			return datas.get(position).itmeType;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int type) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return new ViewHolder(inflater.inflate(R.layout.sharepopup_item, arg0, false));
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			
			final MenuViewModel data = datas.get(position);
			
			// The first and last cells get 19dp on their outer side and every other side gets 6dp.
			// With three items the left/right padding is 19/6, 6/6 and 6/19, and a single item
			// gets 19 on both sides.
			leftpadding = position == 0 ? dp_19 : dp_6;
			rightpadding = position == datas.size() - 1 ? dp_19 : dp_6;
			
			viewHolder.rootView.setPadding(leftpadding, toppadding, rightpadding, bottompadding);
			if (data != null) {
				viewHolder.textView.setText(data.name);
				// A non-zero resource id wins over imgUrl. The grey background and the CENTER
				// scale are set only in this branch.
				if (data.imageResourceId != 0) {
					viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(data.imageResourceId));
					viewHolder.greyBg.setVisibility(data.showGreyBg?View.VISIBLE:View.GONE);
					viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
				} else {
					// With neither a resource nor a URL, the image view is left as it was.
					if (!TextUtils.isEmpty(data.imgUrl)) {
						viewHolder.imageView.setImageUrl(data.imgUrl);
						viewHolder.imageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
					}
				}
				
				viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickCallBack != null) {
							// Reports the clickId of the entry captured at bind time; with no
							// callback set, taps are ignored.
							mClickCallBack.onClick(data.clickId);
						}
					}
				});
			}
			// User entries get a circular icon with a user placeholder.
			if (getItemViewType(position) == MenuViewModel.ITEM_TYPE_USER) {
				viewHolder.imageView.setPlaceHolderImage(R.drawable.ic_user_new, ScalingUtils.ScaleType.CENTER_CROP);
				RoundingParams params = RoundingParams.asCircle();
				viewHolder.imageView.setRoundingParams(params);
			}
		}

		@Override
		public int getItemCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are the positions themselves.
			return position;
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private TextView textView;
		private WebImageView imageView;
		private View greyBg;
		
		public ViewHolder(View view) {
			super(view);
			this.rootView = view;
			this.textView = (TextView) view.findViewById(R.id.shareitemTV);
			this.imageView = (WebImageView) view.findViewById(R.id.shareitemImgV);
			this.greyBg = view.findViewById(R.id.greyBg);
		}
	}

	public interface ItemClickCallBack {
		void onClick(int id);
	}
}
