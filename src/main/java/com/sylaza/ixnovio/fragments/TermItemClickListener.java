/*
 * Handles a pick in the term list: it relabels the term button, closes the popup, marks the row as
 * selected and stores the term filter. It then runs the tab's refresh steps in order.
 */
package com.sylaza.ixnovio.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.sylaza.ixnovio.R;
import com.sylaza.ixnovio.adapter.TextSelectAdapter;

final class TermItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentTab2 tab;
    private final TextSelectAdapter selector;

    TermItemClickListener(FragmentTab2 tab, TextSelectAdapter selector)
    {
      this.tab = tab;
      this.selector = selector;
    }

    @Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Row 0 restores the default label, and other rows take termNames at the same index.
      if (position == 0) {
    	  this.tab.termRadio.setText(R.string.cp_term);
      } else {
    	  this.tab.termRadio.setText(this.tab.termNames[position]);
      }
      this.tab.hidePop();
      this.selector.setSelectedPosition(position);
      // Row 0 means no term filter and stores -1, while row 3, for example, stores 3.
      if (position == 0)
    	  this.tab.investTermType = -1;
      else
    	  this.tab.investTermType = position;
      
      //refresh
      FragmentTab2.checkMaintenance(this.tab);
      FragmentTab2.resetNextPage(this.tab);
      FragmentTab2.clearLastPage(this.tab);
      FragmentTab2.queueReload(this.tab);
    }
}
