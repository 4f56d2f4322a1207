/*
 * Shows an information page whose text comes from an HTML string resource, with three buttons that
 * each open ActivityContent. Each button passes a different content id extra, which selects the
 * document that activity shows. The held HTML string is reachable only through its getter and
 * setter; building the view never reads it.
 */
package nl.jalvotec.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentInfo extends SherlockFragment {
    private static final String LOG_TAG = "FragmentContent";
	/**
	 * Starts empty rather than null, so the getter returns an empty string until a caller sets
	 * something else.
	 */
	private String mHtmlContent = "";

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOG_TAG, "onCreateView");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout. fragment_info, container, false);
        
    	// Getting information page text
    	TextView txtInfo = (TextView)rootView.findViewById(R.id.text_info);
    	// fromHtml turns the resource's HTML tags into styled spans before the TextView shows
    	// them.
    	txtInfo.setText(Html.fromHtml(getString(R.string.content_information)));

        // Disclaimer button
        Button btnDisclaimer = (Button)rootView.findViewById(R.id.btn_disclaimer);
        btnDisclaimer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(getActivity(), ActivityContent.class);
				sendIntent.putExtra(JalvoTec.EXTRA_CONTENT_ID, JalvoTec.EXTRA_ID_DISCLAIMER);
				// Started with request code 0, and the transition override follows the start call
				// so that it applies to this launch.
				startActivityForResult(sendIntent, 0);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        // Privacy button
        Button btnPrivacy = (Button)rootView.findViewById(R.id.btn_privacy);
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(getActivity(), ActivityContent.class);
				sendIntent.putExtra(JalvoTec.EXTRA_CONTENT_ID, JalvoTec.EXTRA_ID_PRIVACYPOLICY);
				// Same launch as the disclaimer button; only the content id differs.
				startActivityForResult(sendIntent, 0);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });
        
        // Terms button
        Button btnTerms = (Button)rootView.findViewById(R.id.btn_terms);
        btnTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(getActivity(), ActivityContent.class);
				sendIntent.putExtra(JalvoTec.EXTRA_CONTENT_ID, JalvoTec.EXTRA_ID_TERMS_CONDITIONS);
				// Same launch again, with the terms content id.
				startActivityForResult(sendIntent, 0);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
        });


        
        return rootView;
	}

	public String getHtmlContent() {
		return mHtmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		mHtmlContent = htmlContent;
	}
}
