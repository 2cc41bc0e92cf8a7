package com.sylaza.ixnovio.fragments;

import android.view.View;

final class PopClickListener implements View.OnClickListener {
    final FragmentTab2 tab;

    PopClickListener(FragmentTab2 paramFragmentTab2)
    {
      this.tab = paramFragmentTab2;
    }

    @Override
	public final void onClick(View paramView)
    {
      // Any click on the popup area goes to hidePop.
      this.tab.hidePop();
    }
}
