/*
 * When the type button becomes checked, it shows the popup with the type list and hides the term
 * list. Unchecking does nothing here.
 */
package com.sylaza.ixnovio.fragments;

import android.view.View;
import android.widget.CompoundButton;

final class TypeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final FragmentTab2 tab;

	TypeCheckedListener(FragmentTab2 tab) {
		this.tab = tab;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if(isChecked) {
			this.tab.popLayout.setVisibility(View.VISIBLE);
			// Unchecks the term button so that only one filter button is checked at a time.
			this.tab.termRadio.setChecked(false);
			((View) tab.typeListView.getParent()).setVisibility(View.VISIBLE);
			((View) tab.termListView.getParent()).setVisibility(View.GONE);

		}
	}
}
