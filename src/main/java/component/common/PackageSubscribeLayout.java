/*
 * Shows a closable panel whose body is a WebView drawing a single image bundled in the assets. The
 * constructor inflates the layout, makes the close text hide the whole panel, sets up the WebView
 * for an uncached, fit-to-width display, and loads inline HTML.
 */
package component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class PackageSubscribeLayout extends LinearLayout
{
	public PackageSubscribeLayout(Context context)
	{
		// Delegates, so inflation and the WebView setup run once, from the two-argument
		// constructor.
		this(context, null);
	
	}
	
	
	public PackageSubscribeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_package_subscribe, this, true);
		
		TextView textCloseView = (TextView) findViewById(R.id.textview_package_subscribe_close);
		textCloseView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// GONE also releases the panel's layout space, and nothing in this class shows it
				// again.
				setVisibility(View.GONE);		
			}
		});
		
		WebView lucidWebView = (WebView)findViewById(R.id.webview);		
		WebSettings set = lucidWebView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		set.setSupportMultipleWindows(false);
		
		// Setting Step1
		set.setBuiltInZoomControls(false);
		set.setDisplayZoomControls(false);
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);
		// Setting Step2
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Setting Step3  
		set.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Setting Step4 
		lucidWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Setting Step5
		lucidWebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
		
		lucidWebView.setFocusableInTouchMode(true);
		
		// The asset base URL lets the relative img src resolve to a file in the assets folder. The
		// zero margin and padding, together with wide viewport and overview mode, let the image
		// span the full width.
		lucidWebView.loadDataWithBaseURL("file:///android_asset/","<body style='margin:0;padding:0;'><img src='package_item.png' />","text/html","utf-8",null);


		// Consumes taps on the panel itself so they do not pass through to views underneath.
		setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// do nothing - block click event
			}
		});
	
	}
}
