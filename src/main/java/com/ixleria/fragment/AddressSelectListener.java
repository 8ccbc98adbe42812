/*
 * Callback interface that hands a chosen AddressInfo to its implementer, such as SettingsFragment.
 */
package com.ixleria.fragment;

import com.ixleria.bean.AddressInfo;

public interface AddressSelectListener {

	public void onAddressSelected(AddressInfo addressInfo);
}
