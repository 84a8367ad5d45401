/*
 * Makes BaseViewModel usable as is, adding no members of its own.
 */
package app.viewmodel

import android.app.Application

class BaseAppViewModel(application: Application) : BaseViewModel(application)
