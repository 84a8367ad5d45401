package data.bean

/** What the loading page's banner and marquee show: the pro styles of the real (or, "alt", anime) family. */
object StyleLists {
    val bannerItems: List<ImageDataBean> get() = listOf(ImageDataBean(0))
    val altBannerItems: List<ImageDataBean> get() = listOf(ImageDataBean(3))
    val marqueeItems: List<RecommendBean> get() = recommend("real")
    val altMarqueeItems: List<RecommendBean> get() = recommend("anime")

    private fun recommend(family: String) = (1..6).map {
        RecommendBean("recommend/${family}_$it.webp", "${(7 - it) * 1000}", "${family}_$it", if (it % 2 == 0) "female" else "male")
    }
}
