// Stand-in for the IGAWorks commerce SDK's IgawCommerceProductCategoryModel (not served).
package com.igaworks.commerce;

public class IgawCommerceProductCategoryModel {

    public static IgawCommerceProductCategoryModel create(String category) {
        return new IgawCommerceProductCategoryModel();
    }
}
