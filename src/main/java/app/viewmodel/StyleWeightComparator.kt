/*
 * Sorts ImageDataBean items by ascending bannerOrder. Any other element type fails the cast with a
 * ClassCastException.
 */
package app.viewmodel

import data.bean.ImageDataBean

// 辅助类：实现 Comparator
internal class StyleWeightComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val item1 = o1 as ImageDataBean
        val item2 = o2 as ImageDataBean
        return compareValues(item1.bannerOrder, item2.bannerOrder)
    }
}
