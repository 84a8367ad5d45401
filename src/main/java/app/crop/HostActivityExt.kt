package app.crop

import androidx.fragment.app.Fragment
import base.HostActivity

/** The fragment's host activity; it throws while the fragment is not attached. */
fun Fragment.requireHostActivity(): HostActivity = requireActivity() as HostActivity
