// Stand-in for SuperToasts' SuperToast, which no registry here serves: shows the text as an Android toast.
package com.github.johnpersano.supertoasts.library

import android.content.Context
import android.widget.Toast

class SuperToast(private val context: Context) {
    private var text: CharSequence = ""
    private var duration = 0

    fun setText(text: CharSequence) = apply { this.text = text }
    fun setDuration(duration: Int) = apply { this.duration = duration }
    /**
     * Ignored here, unlike SuperToasts, which applies them.
     */
    fun setFrame(frame: Int) = this
    fun setColor(color: Int) = this
    fun setAnimations(animations: Int) = this
    fun show() = Toast.makeText(context, text, if (duration < 3500) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()

    companion object {
        fun create(context: Context) = SuperToast(context)
    }
}
