// Stand-in for the Android support library's AppCompatActivity, which no registry here serves.
package android.support.v7.app

open class AppCompatActivity : android.app.Activity()
