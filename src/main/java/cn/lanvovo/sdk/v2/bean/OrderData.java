package cn.lanvovo.sdk.v2.bean;

/**
 * The order being placed; the order confirmation adapters only hand it on.
 */
public class OrderData {
}
