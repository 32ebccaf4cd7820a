package com.evtatec.wifiquickconnect;

import android.os.Bundle;

import androidx.appcompat.app.d;
import androidx.appcompat.widget.Toolbar;

public class FaqActivity extends d {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faq);
    Toolbar toolbar = findViewById(R.id.toolbar);
    a(toolbar);

    // The action bar can be null, for example when no toolbar is set.
    if (m() != null) {
      m().d(true);
    }

    // On recreation the fragment manager restores the fragment, so adding it again would create a
    // duplicate.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().add(R.id.container, FaqFragment.newInstance(getFaqUrl(), getFaqTitleResId())).commit();
    }
  }

  /**
   * Subclasses override the page and the title to reuse this screen.
   */
  protected String getFaqUrl() {
    return "faq.htm";
  }

  protected int getFaqTitleResId() {
    return R.string.title_activity_faq;
  }

}
