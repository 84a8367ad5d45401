package data.bean

//推荐模型
data class RecommendBean(
    var imageUrl: String,
    val likeNum: String,
    val imageName: String,
    val gender: String
) {
}
