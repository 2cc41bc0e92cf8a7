package com.sylaza.ixnovio.fragments;

import android.view.MotionEvent;
import android.view.View;

final class TypeTouchListener implements View.OnTouchListener {
    final FragmentTab2 tab;

    TypeTouchListener(FragmentTab2 tab)
    {
      this.tab = tab;
    }

    @Override
	public final boolean onTouch(View v, MotionEvent event)
    {
      // A touch on an already checked type button goes to hidePop and is consumed, so
      // the button never handles it. Otherwise normal handling checks the button.
      if (this.tab.typeRadio.isChecked())
      {
        this.tab.hidePop();
        return true;
      }
      return false;
    }
}
