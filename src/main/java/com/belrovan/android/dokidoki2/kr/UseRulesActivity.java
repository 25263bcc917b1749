/*
 * Shows one of two rules pages in a single WebView, with two buttons working as a pair of tabs.
 * Selecting a tab marks that button selected, clears the other, sets the title text and loads the
 * matching page, and the screen opens on the use rules page. The buttons, title and WebView are
 * fields filled in by onCreate's setup steps and read later by the selection methods.
 */
package com.belrovan.android.dokidoki2.kr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import component.common.Title;

public class UseRulesActivity extends Activity {

    private static final String PRIVATE_RULES_URL			= "https://app.example/rules/private_rules.html";
    private static final String USE_RULES_URL				= "https://app.example/rules/use_rules.html";

	Button userRulesButton;
	Button privateInfomationButton;
	Title title;
	WebView webView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.belrovan.android.dokidoki2.kr.R.layout.activity_use_rules);
        // The order matters: setUseRulesSelected reads the buttons and WebView set by initUi and
        // the title set by setTitle, so calling it earlier would hit null fields.
        initUi();
        setTitle();
        setUseRulesSelected();
    }

	private void setTitle() {
		title	= (Title) findViewById(com.belrovan.android.dokidoki2.kr.R.id.layout_title);
		title.setBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initUi() {
		userRulesButton	= (Button) findViewById(com.belrovan.android.dokidoki2.kr.R.id.button_use_rules);
		userRulesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setUseRulesSelected();
			}
		});

		privateInfomationButton	= (Button) findViewById(com.belrovan.android.dokidoki2.kr.R.id.button_private_infomation);
		privateInfomationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPrivateInfomationSelected();
			}
		});

		webView		= (WebView) findViewById(com.belrovan.android.dokidoki2.kr.R.id.webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
        // A wide viewport with overview mode lays the page out at its own viewport width and zooms
        // it out to fit the screen; pinch zoom stays on while the on-screen zoom buttons are
        // hidden.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Without the cache, each tab selection loads the page from the network again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setFocusableInTouchMode(true);
	}

	private void showRules(String url) {
		// No check for the page already shown, so tapping the selected tab reloads it.
		webView.loadUrl(url);
	}

    private void setUseRulesSelected() {
    	userRulesButton.setSelected(true);
    	privateInfomationButton.setSelected(false);

    	title.setTitle(getString(com.belrovan.android.dokidoki2.kr.R.string.str_38d_agreement));
    	showRules(USE_RULES_URL);
    }

    private void setPrivateInfomationSelected() {
    	userRulesButton.setSelected(false);
    	privateInfomationButton.setSelected(true);

    	title.setTitle(getString(com.belrovan.android.dokidoki2.kr.R.string.str_38d_privateinfomation));
    	showRules(PRIVATE_RULES_URL);
    }

}
