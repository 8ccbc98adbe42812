/*
 * Holds a row's Button and a fixed reference to the ButtonAdapter given at construction.
 */
package com.ixleria.adapter;

import android.widget.Button;

class ButtonHolder {

	Button button;
	
	final ButtonAdapter adapter;
	
	ButtonHolder(ButtonAdapter adapter){
		this.adapter = adapter;
	}
}
