/*
 * Holds one ConfirmOrderInfo plus raw, untyped addressInfo and goodsDetail lists.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class GoodsBuyConfirm {
	public ConfirmOrderInfo mConfirmOrderInfo;
	public ArrayList addressInfo;
	public ArrayList goodsDetail;
}
