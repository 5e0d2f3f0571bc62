// Stand-in for the Material Dialogs library's Theme enum: a = light, b = dark.
package com.afollestad.materialdialogs;

public enum h {
    a, b
}
