package app.viewmodel

import app.data.AppPrefs
import app.data.ImageSourceUtil

internal suspend fun styleConfigCoroutine(
    viewModel: HomeViewModel,
    typeRange: Int,
    genTaskId: String,
    uploadTaskId: String,
    source: Int,
    tagId: String,
    forceRefresh: Boolean
) {
    // There is one flag per typeRange string. It is created false on first use and shared by later
    // calls for the same range.
    val inProgressFlag = viewModel.downloadingFlags.computeIfAbsent(
        typeRange.toString(),
        FetchFlagFactory()::invoke
    )
    // The flag is read once here. Both live-data choices below use this snapshot.
    val isFetching = inProgressFlag.get()
    // Zero selects the head effect config. Any other value uses the cartoon config.
    if (typeRange == 0) {
        val sourceName = ImageSourceUtil.getSourceLabel(source)
        val headConfigKey = AppPrefs.Keys.effectHeadConfig
        // While a fetch is in progress, null is passed, so this call does not publish styles.
        val headLiveData = if (!isFetching) viewModel.effectStylesLiveData else null
        // Items are published only on a forced refresh with no fetch running.
        val headItemsLiveData = if (!forceRefresh || isFetching) null else viewModel.effectHeadsLiveData
        val headFileType = "effect_head_data.json"
        HomeViewModel.loadCloudResources(
            viewModel,
            genTaskId,
            uploadTaskId,
            sourceName,
            tagId,
            typeRange,
            headFileType,
            headConfigKey,
            headLiveData,
            headItemsLiveData,
            inProgressFlag
        )
    } else {
        val sourceName = ImageSourceUtil.getSourceLabel(source)
        val cartoonConfigKey = AppPrefs.Keys.cartoonConfig
        val cartoonLiveData = if (!isFetching) viewModel.cartoonStylesLiveData else null
        val cartoonItemsLiveData = if (!forceRefresh || isFetching) null else viewModel.cartoonItemsLiveData
        val cartoonFileType = "cartoon_data.json"
        HomeViewModel.loadCloudResources(
            viewModel,
            genTaskId,
            uploadTaskId,
            sourceName,
            tagId,
            typeRange,
            cartoonFileType,
            cartoonConfigKey,
            cartoonLiveData,
            cartoonItemsLiveData,
            inProgressFlag
        )
    }
}
