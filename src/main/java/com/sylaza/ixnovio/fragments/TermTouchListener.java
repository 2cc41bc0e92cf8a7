package com.sylaza.ixnovio.fragments;

import android.view.MotionEvent;
import android.view.View;

final class TermTouchListener implements View.OnTouchListener {
    final FragmentTab2 tab;

    TermTouchListener(FragmentTab2 tab)
    {
      this.tab = tab;
    }

    @Override
	public final boolean onTouch(View v, MotionEvent event)
    {
      // Same as TypeTouchListener: a touch on the checked term button is consumed and passed to
      // hidePop.
      if (this.tab.termRadio.isChecked())
      {
        this.tab.hidePop();
        return true;
      }
      return false;
    }
}
