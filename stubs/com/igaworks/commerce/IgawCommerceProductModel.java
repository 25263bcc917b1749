// Stand-in for the IGAWorks commerce SDK's IgawCommerceProductModel (not served): holds nothing
// the app reads back.
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {

    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount,
                                                  int quantity, IgawCommerce.Currency currency,
                                                  IgawCommerceProductCategoryModel category, Map<String, String> attributes) {
        return new IgawCommerceProductModel();
    }
}
