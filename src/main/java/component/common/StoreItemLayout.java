/*
 * Fills one store product row: base heart count, formatted price, bonus hearts and a coloured
 * label chosen by product type. updateInfo is the only entry point and sets the visibility of each
 * toggled view on every call, so the row can be rebound to another product. The infinitePackage
 * flag switches between the plain bonus text and the package bonus block.
 */
package component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovan.android.dokidoki2.kr.R;

import data.Product;

import java.text.DecimalFormat;

public class StoreItemLayout extends LinearLayout
{
	// 보너스 하트 텍스트
	TextView textHeartBonus;

	// 패키지 하트 카운트
	LinearLayout packageBonusLayout;
	TextView textPackageHeartBonus;
	TextView textPackageHeartBonusPlus;

	// 가격 텍스트
	TextView payCountTextView;

	// 라벨 레이아웃
	FrameLayout labelLayout;
	TextView labelText;

	// 하트 카운트 텍스트
	TextView heartCountTextView;

	private Context mContext;

	public StoreItemLayout(Context context)
	{
		this(context, null);
	}

	public StoreItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public StoreItemLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;
		inflate(getContext(), R.layout.store_item, this);

		// 하트 카운트 텍스트 - 기본 하트 개수
		heartCountTextView = (TextView) findViewById(R.id.text_heart_count);

		packageBonusLayout = (LinearLayout) findViewById(R.id.layout_package_bonus);

		textHeartBonus = (TextView) findViewById(R.id.text_heart_bonus);
		textPackageHeartBonus = (TextView) findViewById(R.id.text_package_heart_bonus);
		textPackageHeartBonusPlus = (TextView) findViewById(R.id.text_package_heart_plus_bonus);

		// 가격 텍스트
		payCountTextView = (TextView) findViewById(R.id.text_pay_count);

		// 상품 라벨 레이아웃
		labelLayout = (FrameLayout) findViewById(R.id.layout_label_layout);
		labelText = (TextView) findViewById(R.id.textview_label);
	}

	public void updateInfo(Product product, boolean infinitePackage)
	{
		int baseHeart = product.getBaseHeart();	// 기본 하트

		// 기본 하트
		heartCountTextView.setText("" + baseHeart);

		// 가격
		DecimalFormat formatter = new DecimalFormat("###,###,###,###");
		// The pattern groups digits by thousands, so a price of 33000 becomes "33,000" before it
		// goes into the str_price format string.
		String price = String.format(mContext.getString(R.string.str_price),
				formatter.format(product.getPrice()));
		payCountTextView.setText(price);

		// Hidden up front because only the non-package branch with a positive bonus shows it
		// again.
		textHeartBonus.setVisibility(GONE);

		int heartBonus = product.getBonusHeart();		// 보너스 하트

		if (infinitePackage)
		{

			packageBonusLayout.setVisibility(VISIBLE);

			if (heartBonus > 0)
			{
				textPackageHeartBonus.setVisibility(VISIBLE);
				textPackageHeartBonus.setText(String.format("+%d", heartBonus));
			}
			else
				textPackageHeartBonus.setVisibility(GONE);

			// The package extra is a tenth of the base hearts, rounded down by integer division:
			// 55 base hearts give "+5", and anything under 10 gives "+0".
			int plusHeart = baseHeart / 10;
			textPackageHeartBonusPlus.setText(String.format("+%d", plusHeart));
		}
		else
		{
			packageBonusLayout.setVisibility(GONE);

			if (heartBonus > 0)
			{
				textHeartBonus.setText(String.format("+%d", heartBonus));
				textHeartBonus.setVisibility(VISIBLE);
			}
		}
		
		// The label text is set for every type, including types whose label layout is hidden
		// below.
		labelText.setText(product.getProductType().getTitleResId());
		// 라벨 색상
		switch (product.getProductType())
		{
			case NORMAL:
				labelLayout.setVisibility(GONE);
				break;
			case BEST:
				labelLayout.setVisibility(VISIBLE);
				labelText.setBackgroundResource(R.drawable.store_round_bg_ff6d70);
				break;
			case SUBSTANCE:
				labelLayout.setVisibility(VISIBLE);
				labelText.setBackgroundResource(R.drawable.store_round_bg_93ccbe);
				break;
			case SPEACIAL:
				labelLayout.setVisibility(VISIBLE);
				labelText.setBackgroundResource(R.drawable.store_round_bg_4082cf);
				break;
			// Any type not listed hides the label, just as NORMAL does.
			default:
				labelLayout.setVisibility(GONE);
		}
	}
}
