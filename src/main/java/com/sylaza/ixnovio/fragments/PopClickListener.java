package com.sylaza.ixnovio.fragments;

import android.view.View;

final class PopClickListener implements View.OnClickListener {
    final FragmentTab2 tab;

    PopClickListener(FragmentTab2 tab)
    {
      this.tab = tab;
    }

    @Override
	public final void onClick(View v)
    {
      // Any click on the popup area goes to hidePop.
      this.tab.hidePop();
    }
}
