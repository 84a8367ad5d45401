package app.core

import androidx.activity.result.contract.ActivityResultContracts

/** The contracts the screens register for results with. */
object ResultContracts {
    /** The system picker for one image; launched with its MIME filter, answers the chosen Uri or null. */
    val pickMedia = ActivityResultContracts.GetContent()
}
