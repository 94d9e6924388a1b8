/*
 * Enables the form's submit button only while the watched text has a non-whitespace character,
 * checked again after every edit.
 */
package com.microblink.surveys.internal

import android.text.Editable
import android.text.TextWatcher
import viewbinding.SurveyFormBinding

internal class BlankTextWatcher(private val binding: SurveyFormBinding) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // Example: "  " disables the button, while " a " enables it.
        binding.submitButton.isEnabled = editable.toString().isNotBlank()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
