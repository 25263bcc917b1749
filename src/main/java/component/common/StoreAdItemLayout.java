/*
 * Shows a free-heart offer row whose title depends on an ad provider type, and makes the whole row
 * clickable. AD_TYPE.getAdType turns a provider name into a constant, which setContent maps to a
 * string resource before attaching the caller's click listener.
 */
package component.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class StoreAdItemLayout extends FrameLayout
{
	private Context mContext;

	private TextView tv_free_heart_title;

	public StoreAdItemLayout(Context context)
	{
		// Chains to the two-argument constructor so initView runs once.
		this(context, null);
	}

	public StoreAdItemLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public StoreAdItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context)
	{

		mContext = context;

		inflate(mContext, R.layout.store_free_heart_item, StoreAdItemLayout.this);

		tv_free_heart_title = (TextView) findViewById(R.id.tv_free_heart_title);
	}

	public void setContent(AD_TYPE adType, View.OnClickListener listener)
	{
		// adType must not be null, because switching on a null enum throws. EMPTY leaves the title
		// as it was, either the layout's own text or a title set by an earlier call.
		switch (adType)
		{
			case ADSYNC:
				tv_free_heart_title.setText(mContext.getString(R.string.store_free_heart_adsync));
				break;
			case FYBER:
				tv_free_heart_title.setText(mContext.getString(R.string.store_free_heart_fyber));
				break;
			case NAS:
				tv_free_heart_title.setText(mContext.getString(R.string.store_free_heart_nas));
				break;
			case TABJOY:
				tv_free_heart_title.setText(mContext.getString(R.string.store_free_heart_tapjoy));
				break;
			case TNK:
				tv_free_heart_title.setText(mContext.getString(R.string.store_free_heart_tnk));
				break;
			case EMPTY:
				break;
		}


		// The listener covers the whole row, and passing null removes an earlier one.
		setOnClickListener(listener);
	}


	public enum AD_TYPE
	{
		FYBER,
		ADSYNC,
		TABJOY,
		TNK,
		NAS,
		EMPTY;

		public static AD_TYPE getAdType(String type)
		{
			// Matching uses the constant names and ignores case, so "fyber" and "FYBER" both give
			// FYBER. Null or any unknown name falls through to EMPTY.
			if (FYBER.toString().equalsIgnoreCase(type))
				return AD_TYPE.FYBER;
			else if (ADSYNC.toString().equalsIgnoreCase(type))
				return AD_TYPE.ADSYNC;
			else if (TABJOY.toString().equalsIgnoreCase(type))
				return AD_TYPE.TABJOY;
			else if (TNK.toString().equalsIgnoreCase(type))
				return AD_TYPE.TNK;
			else if (NAS.toString().equalsIgnoreCase(type))
				return AD_TYPE.NAS;

			return EMPTY;
		}
	}
}
