/*
 * Declares an activity with no body of its own, which the splash screen starts.
 */
package evtalio.christmas.stickersforwhatsapp

import android.support.v7.app.AppCompatActivity

class EntryActivity : AppCompatActivity()
