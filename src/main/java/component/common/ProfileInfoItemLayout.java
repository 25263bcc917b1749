/*
 * Displays one labelled profile field that shows either its value or, when the value is empty and
 * costs hearts, an add prompt with the heart count. setData stores the listener, heart count and
 * type, chooses the trailing icon, then calls updateData. updateData can be called alone later to
 * refresh the value. Taps go to IProfileInfoClickListener with a flag saying which of the two
 * areas was tapped.
 */
package component.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

public class ProfileInfoItemLayout extends LinearLayout
{
	public interface IProfileInfoClickListener
	{
		/**
		 * isInputView is true for a tap on the add area and false for a tap on the value area.
		 */
		void onInfoClicked(ProfileInfoItemLayout infoView, boolean isInputView);
	}
	
	public enum DATA_TYPE
	{
		SELECT,		// 데이터를 선택하게 하는 타입
		INPUT,
		MOVE,
	}
	
	private TextView titleTextView;
	private LinearLayout infoLayout;
	private TextView valueTextView;
	private ImageView selectImageView;
	private ImageView arrowImageView;
	
	private LinearLayout addInfoLayout;
	private TextView heartCountTextView;
	
	private IProfileInfoClickListener infoClickListener;
	private DATA_TYPE dataType;
	/**
	 * updateData reads this to choose between the add prompt and the value area.
	 */
	private int heartCount;
	
	public ProfileInfoItemLayout(Context context)
	{
		this(context, null);
	}
	
	public ProfileInfoItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_profile_info, this, true);
		
		titleTextView = (TextView) findViewById(R.id.textview_title);
		infoLayout = (LinearLayout) findViewById(R.id.layout_info);
		valueTextView = (TextView) findViewById(R.id.textview_value);
		selectImageView = (ImageView) findViewById(R.id.imageview_select);
		arrowImageView = (ImageView) findViewById(R.id.imageview_arrow);
		
		addInfoLayout = (LinearLayout) findViewById(R.id.layout_input);
		heartCountTextView = (TextView) findViewById(R.id.textview_heartcount);
	}

	public int getHeartCount()
	{
		return heartCount;
	}

	public void setHeartCount(int heartCount)
	{
		// Only stores the count; the views change on the next updateData call.
		this.heartCount = heartCount;
	}

	public void setData(String title, String value, int heartCount, DATA_TYPE type, IProfileInfoClickListener listener)
	{
		titleTextView.setText(title);
		infoClickListener = listener;
		this.heartCount = heartCount;
		dataType = type;
		
		// Both icons are hidden first so a repeated setData never leaves an earlier type's icon
		// showing. INPUT keeps both hidden.
		selectImageView.setVisibility(View.GONE);
		arrowImageView.setVisibility(View.GONE);
		
		switch (type)
		{
			case SELECT:
				selectImageView.setVisibility(View.VISIBLE);
				break;
			
			case MOVE:
				arrowImageView.setVisibility(View.VISIBLE);
				break;
			
			default:
				break;
				
		}
		
		infoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener field is read at tap time, so a later setData with another
				// listener, or with null, takes effect without registering again.
				if (infoClickListener != null)
					infoClickListener.onInfoClicked(ProfileInfoItemLayout.this, false);
			}
		});
		
		addInfoLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (infoClickListener != null)
					infoClickListener.onInfoClicked(ProfileInfoItemLayout.this, true);			}
		});
		
		updateData(value);
	}
	
	public void updateData(String value)
	{
		valueTextView.setText(value);
		
		if (!TextUtils.isEmpty(value))
		{
			infoLayout.setVisibility(View.VISIBLE);
			addInfoLayout.setVisibility(View.GONE);
		}
		else
		{
			// Example: an empty value with heartCount 5 shows the add area with "+5". With
			// heartCount 0 or below, the value area stays visible with blank text.
			if (heartCount > 0)
			{
				infoLayout.setVisibility(View.GONE);
				addInfoLayout.setVisibility(View.VISIBLE);

				// 하트 개수
				heartCountTextView.setText("+" + heartCount);
			}
			else
			{
				infoLayout.setVisibility(View.VISIBLE);
				addInfoLayout.setVisibility(View.GONE);
			}
		}
	}
		
}
