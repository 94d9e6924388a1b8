/*
 * Matches only checked AppCompat checkboxes; any other view yields false.
 */
package com.microblink.surveys.internal

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox

internal object CheckedCheckBoxPredicate : (View) -> Boolean {

    override fun invoke(view: View): Boolean {
        return view is AppCompatCheckBox && view.isChecked
    }
}
