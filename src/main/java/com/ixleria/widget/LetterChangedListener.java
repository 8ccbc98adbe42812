package com.ixleria.widget;

/**
 * Told the letter of the side bar the finger is on.
 */
public interface LetterChangedListener {
	void onLetterChanged(String letter);
}
