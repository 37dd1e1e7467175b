// Stand-in for SuperToasts' PaletteUtils, which no registry here serves.
package com.github.johnpersano.supertoasts.library.utils

import android.graphics.Color

object PaletteUtils {
    fun getSolidColor(color: String) = Color.parseColor("#$color")
}
