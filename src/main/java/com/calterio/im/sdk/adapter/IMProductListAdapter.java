/*
 * Shows a paged list of products, each row with a title, image, price, seller tag and sold count,
 * and reports taps on a row to a listener. Rows come only from refreshData, which replaces the
 * list, and from loadMoreData, which appends to it. Both methods lock on the list and then redraw
 * everything.
 */
package com.calterio.im.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.im.sdk.R;
import com.calterio.im.sdk.product.response.QueryProductResponseModel;
import com.calterio.im.sdk.view.VolumeTextView;
import com.calterio.ui.sdk.price.PriceTextView;
import com.calterio.ui.sdk.recyclerview.MRefreshAdapter;
import com.calterio.ui.sdk.recyclerview.PullToRefreshViewHolder;
import com.calterio.ui.sdk.tag.TagTextView;
import com.calterio.web.image.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class IMProductListAdapter extends MRefreshAdapter<IMProductListAdapter.ProductHolder> {

    /**
     * Final, and used as the lock for both update methods, so a replace and an append never
     * interleave.
     */
    private final List<QueryProductResponseModel.Products> mList = new ArrayList<>();
    private OnImProductItemClickListener mListener;
    private Context context;

    public IMProductListAdapter(Context context, OnImProductItemClickListener l) {
        super(context);
        this.context = context;
        this.mListener = l;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Appends a further page after the existing rows; passing null makes addAll throw.
     */
    public void loadMoreData(List<QueryProductResponseModel.Products> list) {
        synchronized (mList) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears and refills under one lock, so another update cannot land between the two steps.
     */
    public void refreshData(List<QueryProductResponseModel.Products> list) {
        synchronized (mList) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindContentViewHolder(ProductHolder holder, int position) {
        // Positions past the end and null models are left unbound, so the row keeps its previous
        // content.
        if (mList != null && mList.size() > position) {
            final QueryProductResponseModel.Products model = mList.get(position);
            if (model == null) {
                return;
            }
            holder.title.setText(model.getName());
            String img = model.getImg_top();
            holder.thumb.setImageUrl(img);
            // Concatenating with an empty string turns whatever getPrice_zhanshi returns into
            // text, because setPrice takes a string.
            holder.priceText.setPrice("" + model.getPrice_zhanshi());
            holder.tagText.setText(model.getOta_name());
            holder.soldText.setText("已售:" + model.getSold_num());
            // The listener field is read at tap time, and the model passed is the one captured
            // when this row was bound.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onProductClick(model);
                    }
                }
            });
        }
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row is returned unattached until RecyclerView adds it.
        ProductHolder holder = new ProductHolder(View.inflate(context, R.layout.im_product_item, null));
        return holder;
    }

    class ProductHolder extends PullToRefreshViewHolder {
        private TextView title;
        private WebImageView thumb;
        private PriceTextView priceText;
        private TagTextView tagText;
        private VolumeTextView soldText;
        private RelativeLayout layout;

        public ProductHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.sale_list_item_title);
            thumb = (WebImageView) itemView.findViewById(R.id.sale_list_item_img);
            priceText = (PriceTextView) itemView.findViewById(R.id.sale_list_item_price);
            tagText = (TagTextView) itemView.findViewById(R.id.tag_text_view);
            soldText = (VolumeTextView) itemView.findViewById(R.id.sold_num);
            layout = (RelativeLayout) itemView.findViewById(R.id.product_layout);
        }
    }

    public interface OnImProductItemClickListener {
        void onProductClick(QueryProductResponseModel.Products model);
    }
}
