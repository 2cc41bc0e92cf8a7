/*
 * Binds one product row of a product list, filling its views from the ProductItemBean at that
 * position and then recolouring them by product state. Each bind looks up the name, term and rate
 * text, a progress ring and two tag images through the holder, then sets text, progress and the
 * tag drawable. States 3 and 6 are drawn in dark and gray with a state badge. Any other state uses
 * the orange and app colours and clears the badge. The base ViewHolderAdapter supplies items,
 * context and the holder, and inflates the layout returned by getLayoutId.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.views.NumberProgressBar;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class MoreProductAdapter<T> extends ViewHolderAdapter<T> {

    /**
     * Resolved once in the constructor so every bind reuses them, while the gray and app colours
     * are looked up again on each bind.
     */
    private int darkColor;
    private int orgColor;

    public MoreProductAdapter(Context context, List<T> list) {
        super(context, list);
        darkColor = context.getResources().getColor(R.color.dark);
        orgColor = context.getResources().getColor(R.color.app_color_org);
    }

    @Override
    public View bindView(int position, View convetView, ViewHolder holder) {
        TextView productName = (TextView) holder.findView(convetView, R.id.tv_product_name);
        TextView productInvestTerm = (TextView) holder.findView(convetView, R.id.tv_product_term);
        TextView productProfitRate = (TextView) holder.findView(convetView, R.id.tv_product_rate);
        NumberProgressBar productRemain = (NumberProgressBar) holder.findView(convetView, R.id.npb_cp_progress);
        ImageView productRecommand = (ImageView) holder.findView(convetView, R.id.iv_cp_tag);
        ImageView tagsold = (ImageView) holder.findView(convetView, R.id.iv_cp_state);
        // The cast assumes every list element is a ProductItemBean whatever T is; any other
        // element type throws ClassCastException here.
        ProductItemBean item = (ProductItemBean) items.get(position);
        productName.setText(item.getProductName());
        productInvestTerm.setText(item.getProductInvestTerm());
        productProfitRate.setText(item.getProductProfitRate());
        productRemain.setProgress(item.getProductRate());
        productRecommand.setImageResource(item.getProductDrawable());
        // Each branch sets every recoloured view because row views are recycled: a view last bound
        // in state 3 would keep its dark colours unless this bind overwrites them.
        if(item.getProductState()==3) {
            productInvestTerm.setTextColor(darkColor);
            productProfitRate.setTextColor(darkColor);
            // State 3 forces the ring to full, overriding the item's rate set above; state 6 keeps
            // the item's own rate.
            productRemain.setProgress(100);
            productRemain.setTextColor(context.getResources().getColor(R.color.dark_gray));
            productRemain.setCricleColor(context.getResources().getColor(R.color.light_gray));
            productRemain.setCricleProgressColor(context.getResources().getColor(R.color.dark_gray));
            tagsold.setBackgroundResource(R.drawable.ic_cp_state1);
        }
        else if(item.getProductState()==6){
            productInvestTerm.setTextColor(darkColor);
            productProfitRate.setTextColor(darkColor);
            productRemain.setTextColor(context.getResources().getColor(R.color.dark_gray));
            productRemain.setCricleColor(context.getResources().getColor(R.color.light_gray));
            productRemain.setCricleProgressColor(context.getResources().getColor(R.color.dark_gray));
            tagsold.setBackgroundResource(R.drawable.ic_cp_yhk);
        }
        else {
            productInvestTerm.setTextColor(orgColor);
            productProfitRate.setTextColor(orgColor);
            productRemain.setTextColor(context.getResources().getColor(R.color.app_color));
            productRemain.setCricleColor(context.getResources().getColor(R.color.light_gray));
            productRemain.setCricleProgressColor(context.getResources().getColor(R.color.app_color));
            // Resource 0 removes any badge left over from the previous row this recycled view
            // showed.
            tagsold.setBackgroundResource(0);
        }
        return convetView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_morelist_product_item;
    }
}
