/*
 * Routes a tap on an address row of AddressManagerFragment. When the static mode is 1, the chosen
 * AddressInfo goes to the fragment's static callback and the activity backs out. Otherwise a
 * fragment built by AddressFragmentFactory for that address is shown in the shared containerId.
 * The tap position indexes addressFragment.addresses directly, so that list must be in the same
 * order the adapter displays.
 */
package com.ixleria.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixleria.bean.AddressInfo;

class AddressPickListener implements AdapterView.OnItemClickListener {

    final AddressManagerFragment addressFragment;

    AddressPickListener(AddressManagerFragment fragment) {
        this.addressFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        if (AddressManagerFragment.mode == 1) {
            AddressManagerFragment.callback.onAddressSelected((AddressInfo) addressFragment.addresses
                    .get(position));
            addressFragment.getActivity().onBackPressed();
        } else {
            addressFragment
                    .showFragment(
                            AddressManagerFragment.containerId,
                            AddressFragmentFactory.newInstance(
                                    (AddressInfo) addressFragment.addresses
                                            .get(position),
                                    AddressManagerFragment.containerId));
        }
    }
}
