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
		
		RetainFragment f = (RetainFragment)fm.findFragmentByTag("RetainFragment");
		
		if (f == null) {
			f = new RetainFragment();
			fm.beginTransaction().add(f, "RetainFragment").commit();
		}
		return f;

		
	}
	
	public Object getValue(){
		return value;
	}
	
	public void setValue(Object obj){
		value = obj;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

}
