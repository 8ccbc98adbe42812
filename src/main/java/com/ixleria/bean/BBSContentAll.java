/*
 * Pairs a raw, untyped bbsInfoList with one BbsContentOther record.
 */
package com.ixleria.bean;

import java.util.ArrayList;

//帖子的详细内容
public class BBSContentAll {
	public  ArrayList bbsInfoList;
	public BbsContentOther bbsContentOther;
}
