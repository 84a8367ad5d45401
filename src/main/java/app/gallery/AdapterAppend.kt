package app.gallery

import ui.adapter.DelegateAdapter

/** Adds [more] after the items the list already shows. */
fun DelegateAdapter.appendItems(more: List<Any?>) = submitList(currentList + more)
