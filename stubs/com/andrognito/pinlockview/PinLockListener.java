// Stand-in for the PinLockView library's PinLockListener.
package com.andrognito.pinlockview;

public interface PinLockListener {

    /** The PIN has all its digits. */
    void onComplete(String pin);

    /** A digit was added or deleted. */
    void onPinChange(int pinLength, String intermediatePin);
}
