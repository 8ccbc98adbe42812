package com.ixleria.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/** Today's full date, for example 2026年12月16日. */
	public static String getDateDetail() {
		return new SimpleDateFormat("yyyy年M月d日").format(new Date());
	}
}
