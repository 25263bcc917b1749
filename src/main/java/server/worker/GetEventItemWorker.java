/*
 * Builds an EventItem from the nested "item" object plus the top-level popup, visibility,
 * remainder and banner fields, and always reports success.
 */
package server.worker;

import data.EventItem;
import data.Product;

import org.json.JSONObject;

import server.ServerRequest;

/**
 * 이벤트 아이템 정보 Worker.
 * 
 */
public class GetEventItemWorker extends ServerRequestWorker
{
	@Override
	public boolean parseStream(ServerRequest request, JSONObject transactionRawData)
	{
		
		EventItem item = new EventItem();
		
		try
		{
			JSONObject product = transactionRawData.getJSONObject("item");
			
			Product p = new Product();
			p.setBonusHeart(product.getInt("bonus_heart"));
			p.setBaseHeart(product.getInt("base_heart"));
			p.setPrice(product.getInt("price"));
			p.setId(product.getString("product_id"));
			p.setName(product.getString("name"));
			
			// The Product is attached only after all five of its fields parsed; a failure among
			// them leaves the item without a product.
			item.setProduct(p);
			item.setDailyHeart(product.getInt("daily_heart"));
			item.setPeriod(product.getInt("period"));
			item.setDevicePlatform(product.getString("device_platform"));
			item.setIndex(product.getString("idx")); 
			item.setType(product.getString("type"));
			item.setIsUse(product.getString("is_use"));
			item.setPopupImageUrl(transactionRawData.getString("popup"));
			item.setVisible(transactionRawData.getBoolean("is_visible"));
			item.setRemainder(transactionRawData.getInt("remainder"));
			item.setUseImageUrl(transactionRawData.getString("banner1"));
			item.setNotUseImageUrl(transactionRawData.getString("banner2"));
			
		}
		catch(Exception e)
		{
			// Errors are only logged. The item keeps whatever fields were set before the failing
			// key, and the rest stay at EventItem's defaults, yet it is still published and true
			// is returned.
			e.printStackTrace();
		}

		request.setResult(item);
		
		return true;
	}

}
