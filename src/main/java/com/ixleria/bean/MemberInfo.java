/*
 * Member profile in which every field, including member_points, member_credit and flags like
 * is_buy, is a String, so callers must parse or compare text.
 */
package com.ixleria.bean;

public class MemberInfo {
	
	public String member_id;
	public String member_name;
	public String member_truename;
	public String member_avatar;
	public String member_sex;
	public String member_birthday;
	public String member_email;
	public String member_mobile;
	public String member_points;
	public String member_credit;
	public String store_id;
	public String uc_uid;
	public String is_allowtalk;
	public String member_state;
	public String is_buy;
}
