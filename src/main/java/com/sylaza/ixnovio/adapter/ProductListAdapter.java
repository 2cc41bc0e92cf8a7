/*
 * Binds rows of a product list that is grouped by state whenever FragmentTab2.productStates has
 * more than two entries. In that mode every row gets a ProductClickListener, states 2 and 5 hide
 * the arrow, and a section title shows only where a row's state differs from the previous row's.
 * With two or fewer entries, titles and arrows are hidden. productStates is indexed by adapter
 * position, one state per row. Text colours, ring colours and the badge then follow the item's own
 * getProductState.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.beans.ProductItemBean;
import com.sylaza.ixnovio.fragments.FragmentTab2;
import com.sylaza.ixnovio.views.NumberProgressBar;
import com.ixnovio.library.adapter.ViewHolderAdapter;

import java.util.List;

public final class ProductListAdapter<T> extends ViewHolderAdapter<T> {

	private int darkColor;
	private int orgColor;
	/**
	 * State of the previous position, recomputed on each bind.
	 */
	private int lastState;
	/**
	 * Package-visible so ProductClickListener can start activities with it.
	 */
	Context context;

	public ProductListAdapter(Context context, List<T> list) {
		super(context, list);
		this.context = context;
		darkColor = context.getResources().getColor(R.color.dark);
		orgColor = context.getResources().getColor(R.color.app_color_org);
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {
		TextView productName = (TextView) holder.findView(convertView,
				R.id.tv_product_name);
		TextView productInvestTerm = (TextView) holder.findView(convertView,
				R.id.tv_product_term);
		TextView productProfitRate = (TextView) holder.findView(convertView,
				R.id.tv_product_rate);

		TextView tvTitle = (TextView) holder.findView(convertView, R.id.tv_title);
		// Records which position this recycled view is now bound to; it is read back before the
		// title visibility is decided.
		tvTitle.setTag(position);
		TextView tvArrow = (TextView) holder.findView(convertView, R.id.iv_cp_arrow);
		// In grouped mode productStates must hold an entry for every position, or get throws
		// IndexOutOfBoundsException.
		if (FragmentTab2.productStates.size() > 2) {
			holder.findView(convertView, R.id.ly_product).setOnClickListener(
					new ProductClickListener(this, position));
		}
		if (FragmentTab2.productStates.size() > 2) {
			// INVISIBLE keeps the arrow's space in the row for states 2 and 5, so those rows stay
			// aligned with the others.
			if (FragmentTab2.productStates.get(position) != 2
					&& FragmentTab2.productStates.get(position) != 5)
				tvArrow.setVisibility(View.VISIBLE);
			else
				tvArrow.setVisibility(View.INVISIBLE);
		} else {
			// Ungrouped mode removes both views from layout entirely.
			tvArrow.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
		}
		NumberProgressBar productRemain = (NumberProgressBar) holder.findView(
				convertView, R.id.npb_cp_progress);

		ImageView productRecommand = (ImageView) holder.findView(convertView,
				R.id.iv_cp_tag);

		ImageView tagsold = (ImageView) holder.findView(convertView,
				R.id.iv_cp_state);
		ProductItemBean item = (ProductItemBean) items.get(position);
		productName.setText(item.getProductName());
		productInvestTerm.setText(item.getProductInvestTerm());
		productProfitRate.setText(item.getProductProfitRate());
		productRemain.setProgress(item.getProductRate());
		productRecommand.setImageResource(item.getProductDrawable());

		if (FragmentTab2.productStates.size() > 2) {
			// Each of the four known states maps to a fixed section title; any other state keeps
			// whatever title text the recycled view last had.
			switch (FragmentTab2.productStates.get(position)) {
			case 5:
				tvTitle.setText("已流标");
				break;
			case 6:
				tvTitle.setText("已回款完成");
				break;
			case 2:
				tvTitle.setText("最新热销");
				break;
			case 3:
				tvTitle.setText("售罄还款中");
				break;
			default:
				break;
			}
		}
		if (FragmentTab2.productStates.size() > 2) {
			// Example with states [2, 2, 3]: position 0 compares against 0 and shows its title,
			// position 1 matches the previous 2 and hides title and arrow, and position 2 differs
			// and shows its title.
			if (position == 0)
				lastState = 0;
			else
				lastState = FragmentTab2.productStates.get(position - 1);
			// 与上一项状态相同时不显示分组标题
			if (position == (Integer) tvTitle.getTag())
				if (lastState == FragmentTab2.productStates.get(position)) {
					// The arrow is hidden along with a repeated title; when the title is shown,
					// the arrow keeps the visibility set above.
					tvArrow.setVisibility(View.GONE);
					tvTitle.setVisibility(View.GONE);
				} else
					tvTitle.setVisibility(View.VISIBLE);
		}

		// Unlike the simpler product adapter, badge visibility is set in every branch as well, so
		// a recycled row never shows a stale badge.
		if (item.getProductState() == 3) {
			productInvestTerm.setTextColor(darkColor);
			productProfitRate.setTextColor(darkColor);
			// State 3 shows a full ring whatever rate the item reports.
			productRemain.setProgress(100);
			productRemain.setTextColor(context.getResources().getColor(
					R.color.dark_gray));
			productRemain.setCricleColor(context.getResources().getColor(
					R.color.light_gray));
			productRemain.setCricleProgressColor(context.getResources().getColor(
					R.color.dark_gray));
			tagsold.setBackgroundResource(R.drawable.ic_cp_state1);
			tagsold.setVisibility(View.VISIBLE);
		} else if (item.getProductState() == 6) {
			productInvestTerm.setTextColor(darkColor);
			productProfitRate.setTextColor(darkColor);
			productRemain.setTextColor(context.getResources().getColor(
					R.color.dark_gray));
			productRemain.setCricleColor(context.getResources().getColor(
					R.color.light_gray));
			productRemain.setCricleProgressColor(context.getResources().getColor(
					R.color.dark_gray));
			tagsold.setBackgroundResource(R.drawable.ic_cp_yhk);

			tagsold.setVisibility(View.VISIBLE);
		} else {
			productInvestTerm.setTextColor(orgColor);
			productProfitRate.setTextColor(orgColor);
			productRemain.setTextColor(context.getResources().getColor(
					R.color.app_color));
			productRemain.setCricleColor(context.getResources().getColor(
					R.color.light_gray));
			productRemain.setCricleProgressColor(context.getResources().getColor(
					R.color.app_color));
			tagsold.setVisibility(View.GONE);
		}

		return convertView;

	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_list_product_item;
	}
}
