package com.ixleria.bean;

//app首页广告专区
public class ActInfo {

	// 广告专区的图片
	public String newsPic;
	// 广告的标题
	public String newsTitle;
	// 广告的URL地址
	public String newsUrl;
}
