/*
 * Reacts to a tap on a product row by reading that row's entry in the shared
 * FragmentTab2.productStates at click time. Only states 3 and 6 open HTraderProductListActivity,
 * with the state passed as the "Produtype" extra. Every other state leaves the tap without effect.
 */
package com.sylaza.ixnovio.adapter;

import android.content.Intent;
import android.view.View;

import com.sylaza.ixnovio.HTraderProductListActivity;
import com.sylaza.ixnovio.fragments.FragmentTab2;

final class ProductClickListener implements View.OnClickListener {
    final ProductListAdapter adapter;
	private final int position;

	ProductClickListener(ProductListAdapter adapter, int position) {
		this.adapter=adapter;
        this.position = position;
	}

	@Override
	public final void onClick(View v) {

		if (FragmentTab2.productStates.get(position) == 3
				|| FragmentTab2.productStates.get(position) == 6) {
			Intent intent = new Intent(adapter.context, HTraderProductListActivity.class);
			intent.putExtra("Produtype", FragmentTab2.productStates.get(position));
			adapter.context.startActivity(intent);

		}
	}
}
