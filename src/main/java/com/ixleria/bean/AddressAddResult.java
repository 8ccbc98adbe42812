/*
 * Wraps an AreaAddTag status with a raw, untyped ArrayList, so its elements must be cast by
 * callers.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class AddressAddResult
{
	// 返回地址对象标签
    public AreaAddTag areaaddtag;
	public ArrayList addressinfo;
}
