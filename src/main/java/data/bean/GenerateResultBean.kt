package data.bean

//生成任务结果
data class GenerateResultBean(
    //图片列表
    val imageUrlList: MutableList<String> = mutableListOf(),
    //任务ID
    var taskId: String = "",
    //任务状态
    var status: String = "",
    //结果提示信息
    var message: String = "",
    //任务序号
    var index: Int = 0,
    // the finished file's address (a video task's download_url)
    var imageUrl: String = ""
){
}
