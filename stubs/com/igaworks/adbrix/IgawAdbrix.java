// Stand-in for the IGAWorks adbrix SDK's IgawAdbrix (not served): events go nowhere.
package com.igaworks.adbrix;

import android.content.Context;

import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

    public static void retention(String activityName) {
    }

    public static void firstTimeExperience(String activityName) {
    }

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product, IgawCommerce.IgawPaymentMethod paymentMethod) {
    }
}
