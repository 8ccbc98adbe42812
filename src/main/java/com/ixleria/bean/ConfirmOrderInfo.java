/*
 * Holds a single allow_offline_pay string, so any flag check must compare its text.
 */
package com.ixleria.bean;

//判断是否允许货到付款
public class ConfirmOrderInfo {

	public String allow_offline_pay;
}
