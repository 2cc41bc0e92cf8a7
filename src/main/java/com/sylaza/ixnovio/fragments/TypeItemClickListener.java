/*
 * Handles a pick in the product-type list: it closes the popup, marks the row as selected and
 * relabels the type button. Unlike the term list, it sets no filter field and starts no reload.
 */
package com.sylaza.ixnovio.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.adapter.TextSelectAdapter;

final class TypeItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentTab2 tab;
    private final TextSelectAdapter selector;

    TypeItemClickListener(FragmentTab2 tab, TextSelectAdapter selector)
    {
      this.tab = tab;
      this.selector = selector;
    }

    @Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      this.tab.hidePop();
      this.selector.setSelectedPosition(position);
      // Row 0 shows the default type label, and other rows use productTypeNames at that index.
      if (position == 0)
    	  this.tab.typeRadio.setText(R.string.cp_type);
      else
    	  this.tab.typeRadio.setText(this.tab.productTypeNames[position]);
    }
}
