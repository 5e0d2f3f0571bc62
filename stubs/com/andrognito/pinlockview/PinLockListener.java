// Stand-in for the PinLockView library's PinLockListener.
package com.andrognito.pinlockview;

public interface PinLockListener {

    /** onComplete: the PIN has all its digits. */
    void a(String pin);

    /** onPinChange: a digit was added or deleted. */
    void b(String pin);
}
