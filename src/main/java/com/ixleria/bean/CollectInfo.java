package com.ixleria.bean;

/**
 * Joins one CollectGoods record with one CollectOther record, and either may be null.
 */
public class CollectInfo {
	
	public CollectGoods collectGoods;
	public CollectOther collectOther;
}
