// Stand-in for the Material Dialogs library's Theme enum.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT, DARK
}
