/*
 * Opens goods details for a tapped mobile zone row. It sends the goods_id of the ZoneListInfo at
 * that position in the fragment's items, which is the list its ZoneAdapter shows, and it checks
 * for a logged-in user first.
 */
package com.ixleria.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixleria.activity.LoginActivity;
import com.ixleria.activity.GoodsInfoActivity;
import com.ixleria.bean.ZoneListInfo;

class ZoneItemClickListener implements AdapterView.OnItemClickListener {
	final ZoneMobileFragment fragment;

	ZoneItemClickListener(ZoneMobileFragment fragment)
	{
		this.fragment = fragment;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a user the login screen opens.
		if (fragment.app.userInfo == null) {
			fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
		} else {
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), GoodsInfoActivity.class);
			intent.putExtra("goods_id", ((ZoneListInfo) fragment.items.get(position)).goods_id);
			fragment.getActivity().startActivity(intent);
		}
	}
}
