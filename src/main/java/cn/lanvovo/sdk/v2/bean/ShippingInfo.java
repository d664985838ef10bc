package cn.lanvovo.sdk.v2.bean;

/**
 * Where the order is shipped; the order confirmation adapters only hand it on.
 */
public class ShippingInfo {
}
