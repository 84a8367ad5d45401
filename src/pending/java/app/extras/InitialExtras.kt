/*
 * Extras that start with a copy of another Extras' values, or none by default.
 */
package app.extras

class InitialExtras : Extras {

    constructor() : this(Extras.Empty)

    constructor(initialExtras: Extras) : super() {
        values.putAll(initialExtras.values)
    }
}
