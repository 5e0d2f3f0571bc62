// Stand-in for the Material Dialogs library's DialogAction (the button a callback reports); the
// obfuscated enum b_2 implements it, so its values pass to callbacks typed either way.
package com.afollestad.materialdialogs;

public interface DialogAction {
}
