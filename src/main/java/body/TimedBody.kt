package body

import okhttp3.RequestBody

/** A request body that carries a time, which the header interceptor passes on as the `--v2-time` response header. */
abstract class TimedBody(@JvmField val time: Long) : RequestBody()
