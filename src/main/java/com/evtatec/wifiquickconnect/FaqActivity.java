/*
 * Shows an FAQ page inside a fragment under a toolbar with an up button. Subclasses can override
 * the two protected hooks to load a different page and title.
 */
package com.evtatec.wifiquickconnect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class FaqActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_faq);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // The fragment is added only on first creation, because after recreation the fragment manager
    // restores it and adding it again would stack a duplicate.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction().add(R.id.container, FaqFragment.newInstance(getFaqUrl(), getFaqTitleResId())).commit();
    }
  }

  protected String getFaqUrl() {
    return "faq.htm";
  }

  protected int getFaqTitleResId() {
    return R.string.title_activity_faq;
  }

}
