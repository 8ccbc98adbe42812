/*
 * Pairs a raw bbsContentImgList with one BbsContentDetailOther record, so list elements need
 * casting.
 */
package com.ixleria.bean;

import java.util.ArrayList;

public class BbsContentDetail {
	public ArrayList bbsContentImgList;
	public BbsContentDetailOther bbsContentDetailOther;
}
