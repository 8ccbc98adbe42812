/*
 * Holds a consignee's name, phone and address as three Strings.
 */
package com.ixleria.bean;

public class ConsigneeInfo {
	public String consigneeName;
	public String consigneePhone;
	public String consigneeAddress;
}
