// Stand-in for Anko's toast helper, which no registry here serves.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
