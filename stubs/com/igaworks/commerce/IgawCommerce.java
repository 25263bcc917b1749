// Stand-in for the IGAWorks commerce SDK's IgawCommerce constants (not served).
package com.igaworks.commerce;

public class IgawCommerce {

    public enum Currency {
        KR_KRW
    }

    public enum IgawPaymentMethod {
        MobilePayment
    }
}
