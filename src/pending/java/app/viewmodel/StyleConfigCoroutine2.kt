package app.viewmodel

import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.MutableLiveData
import data.bean.EffectImageDataBean
import data.bean.ImageDataBean
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Loads one catalogue (style type 0 or 3) for the view model through styleConfigCoroutine. */
class StyleConfigCoroutine(
    private val viewModel: AiVideoShopViewModel2,
    private val styleType: Int,
    private val recommendStyle: String?,
    private val styleId: String?,
    private val gender: Int,
    private val imageUrl: String?,
    private val isRemove: Boolean,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = styleConfigCoroutine(
        viewModel, styleType, recommendStyle ?: "", styleId ?: "", gender, imageUrl ?: "", isRemove
    )
}

/** Reads a downloaded catalogue file and posts its items and styles through readStyleConfigCoroutine. */
class CloudResourceCoroutine(
    private val jsonFile: String,
    private val viewModel: AiVideoShopViewModel2,
    private val fileName: String,
    private val versionKey: Preferences.Key<Int>,
    private val currentStyle: String,
    private val selectedStyleId: String,
    private val genderFilter: String,
    private val selectedImageUrl: String,
    private val styleType: Int,
    private val itemsLiveData: MutableLiveData<*>?,
    private val stylesLiveData: MutableLiveData<*>?,
    private val loadingFlag: AtomicBoolean,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) = readStyleConfigCoroutine(
        jsonFile, viewModel, fileName, versionKey, currentStyle, selectedStyleId, genderFilter,
        selectedImageUrl, styleType, itemsLiveData as MutableLiveData<List<ImageDataBean>>?,
        stylesLiveData as MutableLiveData<List<EffectImageDataBean>>?, loadingFlag
    )
}

/** Reads the downloaded hairstyle catalogue through hairStyleConfigCoroutine2. */
class HairstyleCoroutine(
    private val viewModel: AiVideoShopViewModel2,
    private val selectedItem: ImageDataBean?,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = hairStyleConfigCoroutine2(viewModel, selectedItem)
}
