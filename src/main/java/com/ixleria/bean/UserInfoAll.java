package com.ixleria.bean;

//获取用户详细信息
public class UserInfoAll {
	//用户基本信息
	public MemberInfo memberinfo;

	//用户登录标签信息
	public UserTag usertag;
}
