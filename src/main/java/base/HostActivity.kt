package base

import androidx.appcompat.app.AppCompatActivity

/** The activity every screen and fragment host of the app stands on. */
open class HostActivity : AppCompatActivity()
