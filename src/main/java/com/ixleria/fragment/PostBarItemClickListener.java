package com.ixleria.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixleria.R;

class PostBarItemClickListener implements AdapterView.OnItemClickListener {

    final PostBarFragment owner;

    PostBarItemClickListener(PostBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
        // position indexes posts directly, the list the adapter was built on. fid comes from the
        // owner's bbsInfo.
        owner.showFragment(R.id.container,BbsContentFragment.newInstance(owner.posts.get(position).tid,owner.bbsInfo.fid));
    }
}
