// Stand-in for the Tapjoy SDK's TJActionRequest (not served): never made here.
package com.tapjoy;

public interface TJActionRequest {
}
