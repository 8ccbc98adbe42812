/*
 * Keeps one arbitrary object across configuration changes. getInstance finds or adds a fragment
 * identified by a fixed tag, onCreate sets it to be retained, and callers store and read the
 * object through setValue and getValue.
 */
package com.ixleria.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class RetainFragment extends Fragment {
	
	private Object value;

	public RetainFragment() {}
	

	/**
	 * Returns the retained fragment, adding it to the manager if it is not there yet.
	 */
	public static RetainFragment getInstance(FragmentManager fm) {
		
		RetainFragment fragment = (RetainFragment)fm.findFragmentByTag("RetainFragment");
		
		if (fragment == null) {
			fragment = new RetainFragment();
			// commit() is carried out later, so findFragmentByTag may not return this fragment
			// until the transaction has run.
			fm.beginTransaction().add(fragment, "RetainFragment").commit();
		}
		return fragment;

		
	}
	
	public Object getValue(){
		return value;
	}
	
	public void setValue(Object value){
		this.value = value;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

}
