package com.ixleria.bean;

/**
 * Fields match HuodongListInfo one for one, but the types are unrelated.
 */
public class ActivityList {
	
	//活动ID
	public String act_id;
	
	//活动type （goods 商品，vr 虚拟商品，url 链接）
	public String act_type;
	
	//链接地址下非goods时需要的值（vr账号ID，url外链地址）
	public String ext;
	
	//活动图片
	public String img;
	
	//活动标题
	public String title;

}
