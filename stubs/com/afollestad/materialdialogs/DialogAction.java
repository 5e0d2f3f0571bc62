// Stand-in for the Material Dialogs library's DialogAction: the button a callback reports.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
