/*
 * Displays a bundled HTML page in a WebView. newInstance stores the asset name and title resource
 * id in the arguments, and onCreateView reads them back. It then sets the action bar title,
 * enables Up only when a parent activity is declared, and loads the page. Up presses are consumed
 * here even when there is no parent to go to.
 */
package com.evtatec.wifiquickconnect;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.NavUtils;

/**
 * The {@link FaqFragment} is a {@link Fragment} that shows a page from the
 * app's assets in a {@link WebView}.
 */
@SuppressWarnings("deprecation")
public class FaqFragment extends Fragment {
    private WebView webView;

    /**
     * Only fragments built here carry the "asset" and "title" arguments that onCreateView reads.
     */
    @SuppressWarnings("SameParameterValue")
    public static FaqFragment newInstance(String pageAssetName, int titleId) {
        FaqFragment fragment = new FaqFragment();

        Bundle args = new Bundle();
        args.putString("asset", pageAssetName);
        args.putInt("title", titleId);
        fragment.setArguments(args);

        return fragment;
    }

    private void loadAsset(String aname) {
        webView.loadUrl("file:///android_asset/" + aname);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set this Fragment to have an option menu (i.e. the Up button).
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_faq, container, false);

        // Uses the framework action bar, not an AppCompat one, and skips the title when the
        // activity has none.
        ActionBar ab = getActivity().getActionBar();

        if (ab != null) {
            // Set the action bar title.
            ab.setTitle(getArguments().getInt("title"));

            if (NavUtils.getParentActivityIntent(getActivity()) != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Must be assigned before loadAsset, which uses webView.
        webView = rootView.findViewById(R.id.faqWebView);

        loadAsset(getArguments().getString("asset"));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Returns true even without a parent, so Home is swallowed instead of being passed on.
            if (NavUtils.getParentActivityIntent(getActivity()) != null)
                NavUtils.navigateUpFromSameTask(getActivity());
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
