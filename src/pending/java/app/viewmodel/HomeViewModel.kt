package app.viewmodel

/** The home-catalogue view model, which the catalogue coroutines call by this name. */
typealias HomeViewModel = AiVideoShopViewModel2
