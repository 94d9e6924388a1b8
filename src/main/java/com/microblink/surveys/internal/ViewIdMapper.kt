/*
 * Function object returning a view's id; views without one give View.NO_ID.
 */
package com.microblink.surveys.internal

import android.view.View

internal object ViewIdMapper : (View) -> Int {

    override fun invoke(view: View): Int {
        return view.id
    }
}
