// Stand-in for the Material Dialogs library's DialogAction enum under its obfuscated name:
// a = positive, b = neutral, c = negative.
package com.afollestad.materialdialogs;

public enum b_2 implements DialogAction {
    a, b, c
}
