/*
 * What is being bought: product ID, display name and a float price.
 */
package com.garreren.gsdk.core.pay;

/// <summary>
/// 支付信息: 商品ID, 商品名与价格(元)
/// </summary>
public class PayInfo
{
    public String ProductID;
    public String ProductName;
    public float Price;
}
