/*
 * Adapter for the page's single list. Position 0 holds the header view and position 1 the task
 * floor view, both passed in by the caller and used as they are. Every later position is a product
 * row, inflated and bound from the list that setProducts replaces.
 */
package com.jd.lib.JDCashReward.p.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.JDCashReward.R;
import com.jd.lib.JDCashReward.m.entity.ProductInfoEntity;
import com.jd.lib.JDCashReward.p.util.ViewStyleUtil;
import com.jingdong.common.utils.JDImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of the page's list: the header view first, the task floor second, then one row per
 * product (vh_prodoct_item) whose go-buy button opens the product.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TASK_FLOOR = 1;
    private static final int TYPE_PRODUCT = 2;
    /**
     * Products begin after the two fixed views; getProductStartPosition exposes this offset.
     */
    private static final int PRODUCT_START = 2;

    private final Context context;
    private final List<ProductInfoEntity> products = new ArrayList<>();
    private View header;
    private View taskFloor;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void addHeader(View header) {
        this.header = header;
    }

    public void addTaskFloor(View taskFloor) {
        this.taskFloor = taskFloor;
    }

    /**
     * Replaces the whole list and redraws every row, so a caller adding a page must pass the
     * earlier products too.
     */
    public void setProducts(List<ProductInfoEntity> list) {
        products.clear();
        products.addAll(list);
        notifyDataSetChanged();
    }

    public int getProductStartPosition() {
        return PRODUCT_START;
    }

    @Override
    public int getItemViewType(int position) {
        // Type depends on position alone, e.g. position 0 is the header, 1 the task floor, and 5 a
        // product.
        return position == 0 ? TYPE_HEADER : position == 1 ? TYPE_TASK_FLOOR : TYPE_PRODUCT;
    }

    @Override
    public int getItemCount() {
        // Never below 2, even with no products, so both fixed views are laid out and must be set
        // first; e.g. 5 products give 7 items.
        return PRODUCT_START + products.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_PRODUCT) {
            return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.vh_prodoct_item, parent, false));
        }
        // The view given to addHeader or addTaskFloor is wrapped directly, so it must be set
        // before the list asks for holders, or the next line fails on null.
        View view = viewType == TYPE_HEADER ? header : taskFloor;
        // RecyclerView needs its own LayoutParams type on item views; these give full width and
        // content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fixed views need no binding; a product's index is position minus 2, e.g. position 4
        // shows the third product.
        if (holder instanceof ProductHolder) {
            ((ProductHolder) holder).bind(products.get(position - PRODUCT_START));
        }
    }

    private class ProductHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView imageView;
        private final TextView titleView;
        private final TextView priceView;
        private final View goBuyView;

        ProductHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.vh_product_item_sku);
            titleView = itemView.findViewById(R.id.vh_product_item_title);
            priceView = itemView.findViewById(R.id.vh_product_item_price);
            goBuyView = itemView.findViewById(R.id.vh_product_item_gobuy);
        }

        void bind(ProductInfoEntity product) {
            titleView.setText(product.name);
            priceView.setText("¥" + product.price);
            JDImageUtils.displayImage(product.image, imageView, ViewStyleUtil.displayOptions);
            // Each bind sets a new listener that replaces the previous product's one, so a
            // recycled row opens the link of the product it now shows.
            goBuyView.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(product.jump))));
        }
    }
}
