package com.sylaza.ixnovio.fragments;

import android.view.View;
import android.widget.CompoundButton;

final class TermCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final FragmentTab2 tab;

	TermCheckedListener(FragmentTab2 tab) {
		this.tab = tab;
	}

	
	@Override
	public final void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		if(isChecked) {
			// The term list opens only when its container is hidden. If it is already showing, the
			// check goes to hidePop instead.
			if(!((View) tab.termListView.getParent()).isShown()) {
				this.tab.popLayout.setVisibility(View.VISIBLE);
			    // Unchecking the type button keeps the two filters exclusive.
			    this.tab.typeRadio.setChecked(false);
			    ((View) tab.termListView.getParent()).setVisibility(View.VISIBLE);
		        ((View) tab.typeListView.getParent()).setVisibility(View.GONE);
		        
			}else {
				tab.hidePop();
			}
		}
	}
}
