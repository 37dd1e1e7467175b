/*
 * Shows a splash screen that animates the logo and, one second later, checks connectivity and
 * fetches a JSON object from sheetUrl with Volley when a network is present. The whole response is
 * stored under "list" in the "list" preferences. A flag read from the first Sheet1 row is stored
 * as the boolean "ads" in the "ads" preferences. After that, EntryActivity starts and this
 * activity finishes. Both preference files are opened in onCreate before the delayed callback can
 * use them, and when offline only a toast is shown.
 */
package evtalio.christmas.stickersforwhatsapp

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.view.animation.AnimationUtils

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.github.johnpersano.supertoasts.library.SuperToast
import com.github.johnpersano.supertoasts.library.utils.PaletteUtils

import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.toast
import org.json.JSONException

class Splash : AppCompatActivity() {
    companion object {
        /**
         * A mutable companion value, so other code can replace it before the delayed callback
         * reads it to build the request.
         */
        var sheetUrl = "https://script.google.com/macros/s/SCRIPT_ID/exec?id=SHEET_ID"
    }

    /**
     * Serves both as the cap on the animation's duration and as the delay before the network
     * check, so the check starts once the animation has had its full time.
     */
    private val delayMillis = 1000L //milliseconds
    lateinit var categorylist: SharedPreferences
    lateinit var sharedads: SharedPreferences

    @SuppressLint("ApplySharedPref")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        sharedads = getSharedPreferences("ads", Context.MODE_PRIVATE)
        categorylist = getSharedPreferences("list", Context.MODE_PRIVATE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val animation = AnimationUtils.loadAnimation(this, R.anim.zoomout)
        animation.restrictDuration(delayMillis)
        splashlogo.startAnimation(animation)
        Handler().postDelayed(Runnable {
            // Drops the work when the activity is already finishing, for example when the user
            // left during the one-second delay.
            if (isFinishing) return@Runnable
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            // A null network info means there is no active network, and that case goes to the
            // toast branch below.
            if (netInfo != null && netInfo.isConnectedOrConnecting) {
                try {
                    val requestQueue = Volley.newRequestQueue(this@Splash)
                    val jsonObjectRequest = JsonObjectRequest(Request.Method.GET,
                            sheetUrl, null,
                            Response.Listener { response ->
                                try {
                                    val editor = categorylist.edit()
                                    editor.putString("list", response.toString())
                                    // commit() writes synchronously, so the list is stored before
                                    // EntryActivity starts; the ApplySharedPref warning is
                                    // suppressed for this.
                                    editor.commit()
                                    val editor2: SharedPreferences.Editor
                                    // Only the exact string "1" in ChristmasSticker of row 0 sets
                                    // ads to true, and any other value sets false. A missing array
                                    // or field throws JSONException after the list is saved but
                                    // before the flag is written.
                                    if (response.getJSONArray("Sheet1").getJSONObject(0).getString("ChristmasSticker") == "1") {
                                        editor2 = sharedads.edit()
                                        editor2.putBoolean("ads", true)
                                    } else {
                                        editor2 = sharedads.edit()
                                        editor2.putBoolean("ads", false)
                                    }
                                    editor2.commit()
                                    val intent = Intent(this@Splash, EntryActivity::class.java)
                                    startActivity(intent)
                                    finish()
                                } catch (e: JSONException) {
                                    toast("Exception check yout network")
                                } catch (e: NullPointerException) {
                                    toast("Exception check your network")
                                } catch (e: Exception) {
                                }
                            },
                            Response.ErrorListener {
                                toast("Exception check your network")
                            }
                    )
                    // Caching is off, so each launch asks the server again.
                    jsonObjectRequest.setShouldCache(false)
                    requestQueue.add(jsonObjectRequest)
                } catch (e: Exception) {
                    toast("Exception check your network")
                }
            } else {
                // red toast, shown for 2750 ms
                SuperToast.create(this@Splash)
                        .setText("Check Your Network Connection")
                        .setDuration(2750)
                        .setFrame(2)
                        .setColor(PaletteUtils.getSolidColor("F44336"))
                        .setAnimations(4)
                        .show()
            }
        }, delayMillis)
    }
}
