package L3

/** How billing runs: 3 is the mode for builds whose vip_mode is 1 or less. */
object BillingSettings {
    @JvmField
    var mode = 0
}
