// Stand-in for drake's Tooltip library, which the registry does not serve: only the call the app makes.
package com.drake.tooltip

import android.widget.Toast
import androidx.fragment.app.Fragment

/** Shows [msg] in a short Android Toast. */
fun Fragment.toast(msg: CharSequence) {
    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}
