/*
 * Drives the once-per-second countdown on the verification code button, using RegisterFragment's
 * countdownSeconds and countdownHandler. It re-posts itself while time remains, and at zero it
 * re-enables the button with its original label.
 */
package com.ixleria.fragment;

import android.widget.Button;

import com.ixleria.R;

class CountdownTask implements Runnable {
    final RegisterFragment owner;
    private final Button button;

    CountdownTask(RegisterFragment registerFragment, Button registerVoteButton) {
        this.owner = registerFragment;
        this.button = registerVoteButton;
    }

    @Override
    public void run() {
        // At 1 it re-posts and shows 0, and the next run restores the button.
        if (owner.countdownSeconds > 0) {
            owner.countdownHandler.postDelayed(this, 1000);
            owner.countdownSeconds--;
            button.setText("重新获取(".concat(String.valueOf(owner.countdownSeconds)).concat(")"));
        } else {
            button.setClickable(true);
            button.setLongClickable(true);
            button.setText(owner.activity.getResources().getString(R.string.get_vote));
        }

    }
}
