/*
 * Shows every entry of LanguageList.languages in a vertical list, marks the one matching the saved
 * language, and gives each row a LanguageClickListener that performs the actual switch.
 * onViewCreated first runs two integrity checks against text read by SignatureVerifier, which is
 * imported under two aliases that name the same class, and it aborts with a NullPointerException
 * if either check fails. Only then are the toolbar, list and adapter set up. One Ref.IntRef holds
 * the selected index and is shared by the adapter's bind code and all the click listeners.
 */
package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.R

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.core.content.ContextCompat
import app.adapter.BindingViewHolder
import app.core.LanguageList
import app.data.AppPrefs
import base.HostActivity
import navigation.FragmentNavigator
import security.SignatureVerifier as IntegrityChecker
import app.tasks.StringDecoder
import app.tasks.ViewBinder
import app.ui.binding.LanguageRowBinding
import app.ui.binding.LanguageSelectBinding
import app.ui.binding.ToolbarBinding
import security.SignatureVerifier as IntegrityVerifier
import app.viewmodel.BaseAppViewModel
import kotlin.jvm.internal.Ref
import app.adapter.DelegateAdapter
import java.util.Arrays

class LanguageSelectFragment : BaseFragment<LanguageSelectBinding, BaseAppViewModel>(), View.OnClickListener {
    /**
     * Copy of LanguageList.languages taken at construction; its last index decides which row gets
     * the larger bottom margin.
     */
    val languages: List<String>

    init {
        val languages = LanguageList.languages
        this.languages = languages.toTypedArray().asList()
    }

    override fun getLogTag(): String {
        return StringDecoder.decode("", "")
    }

    /**
     * A missing view makes getResourceName report its id in the thrown message; the toolbar is
     * checked before the list.
     */
    override fun createBinding(): LanguageSelectBinding {
        val root = layoutInflater.inflate(R.layout.fragment_language_select, null, false)
        val baseId = R.id.language_toolbar
        val toolbarId = ViewBinder.find(R.id.language_toolbar, root)
        if (toolbarId != null) {
            val bindToolbar = ToolbarBinding.bind(toolbarId)
            val recyclerId = R.id.language_recycler
            val recyclerView = ViewBinder.find(R.id.language_recycler, root) as RecyclerView?
            if (recyclerView != null) {
                val selectBinding = LanguageSelectBinding(root as LinearLayout, bindToolbar, recyclerView)
                StringDecoder.decode("", "")
                return selectBinding
            } else {
                val missingId = root.resources.getResourceName(recyclerId)
                throw NullPointerException("Missing required view with ID: " + missingId)
            }
        } else {
            val missingId2 = root.resources.getResourceName(baseId)
            throw NullPointerException("Missing required view with ID: " + missingId2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = hostActivity
        try {
            // Takes 31 characters from offset 2496 of the text that was read; a shorter text makes
            // substring throw, and the catch below turns that into the tamper path.
            val encoded = IntegrityChecker.read(context)
            val startPos = 2496
            val mutableString = encoded.substring(startPos, startPos + 31)
            val cryptoBinding = mutableString.toByteArray(Charsets.UTF_8)
            val secondKey = "".toByteArray(Charsets.UTF_8)
            // The clock's parity picks the check: on odd milliseconds the whole slice is compared
            // at once, on even ones only a prefix of random length.
            if (System.currentTimeMillis() % 2L != 0L) {
                if (!Arrays.equals(secondKey, cryptoBinding)) {
                    IntegrityChecker.reportTamper()
                    throw NullPointerException()
                }
            } else {
                val engine = IntegrityChecker.engine
                // For the 31-byte slice nextInt is called with 15, and the loop compares indexes 0
                // through checkCount inclusive.
                val checkCount = engine.nextInt(cryptoBinding.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > checkCount) {
                        result = 134217728
                        break
                    }
                    if (cryptoBinding[index] != secondKey[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // 134217728 equals 0x8000000, so the xor is zero only when the loop ran past
                // checkCount without a mismatch; the 16 from a mismatch leaves it non-zero.
                if ((result xor 0x8000000) != 0) {
                    IntegrityChecker.reportTamper()
                    throw NullPointerException()
                }
            }
        } catch (e: Exception) {
            // Every failure lands here, including the NullPointerException thrown inside the try,
            // so a failed comparison calls reportTamper twice before the exception leaves
            // onViewCreated.
            e.printStackTrace()
            IntegrityChecker.reportTamper()
            throw NullPointerException()
        }
        // Same two-way check again, this time on the 31 characters at offset 1030.
        try {
            val encodedText = IntegrityVerifier.read(context)
            val sPos = 1030
            val digest = encodedText.substring(sPos, sPos + 31)
            val cryptoBinding = digest.toByteArray(Charsets.UTF_8)
            val secondKey = "".toByteArray(Charsets.UTF_8)
            if (System.currentTimeMillis() % 2L != 0L) {
                if (!Arrays.equals(secondKey, cryptoBinding)) {
                    IntegrityVerifier.reportTamper()
                    throw NullPointerException()
                }
            } else {
                val engine = IntegrityVerifier.engine
                val checkCount = engine.nextInt(cryptoBinding.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > checkCount) {
                        result = 134217728
                        break
                    }
                    if (cryptoBinding[index] != secondKey[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                if ((result xor 0x8000000) != 0) {
                    IntegrityVerifier.reportTamper()
                    throw NullPointerException()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityVerifier.reportTamper()
            throw NullPointerException()
        }
        // Seeds the shared selection with the position of the saved language string in the list;
        // if it is absent, indexOf gives -1 and no row is drawn as selected.
        val selectedIndex = Ref.IntRef()
        val indicesList = LanguageList.languages
        val languageCode = AppPrefs.getStringValue(AppPrefs.Keys.language)
        val detectedIndex = indicesList.indexOf(languageCode)
        selectedIndex.element = detectedIndex
        val selectBinding = binding
        val toolbarTitle = selectBinding.toolbar.title
        toolbarTitle.setVisibility(View.VISIBLE)
        val headerStr = this.getString(R.string.language_title)
        toolbarTitle.setText(headerStr)
        val selectBindingAgain = binding
        val languageScaler = selectBindingAgain.recycler
        val linearMngr = LinearLayoutManager(this.requireContext())
        languageScaler.setLayoutManager(linearMngr)
        // Each bind builds a new click listener carrying its row's current position, so a recycled
        // holder never keeps an old one.
        val languageAdapter = object : DelegateAdapter<String, RecyclerView.ViewHolder>(languages) {
            override fun createBinding(
                context: Context,
                layoutParent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                StringDecoder.decode("", "")
                StringDecoder.decode("", "")
                val base = BindingViewHolder<LanguageRowBinding>(layoutParent, LanguageRowBinding::inflate)
                return base
            }

            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                item: String?
            ) {
                val vHolder = holder as BindingViewHolder<*>
                val viewItem = item as String
                val globalThis = this@LanguageSelectFragment
                StringDecoder.decode("", "")
                val binding = vHolder.binding

                // Adjust bottom margin conditionally
                if (position == globalThis.languages.lastIndex) {
                    // The dimension is read in pixels and truncated. The margin is set in both
                    // branches because holders are reused across positions.
                    val marginPx = this.context.resources
                        .getDimension(R.dimen.language_last_margin).toInt()
                    (binding as LanguageRowBinding).root.layoutParams
                        .let { it as RecyclerView.LayoutParams }
                        .bottomMargin = marginPx
                } else {
                    val marginPx = this.context.resources
                        .getDimension(R.dimen.language_item_margin).toInt()
                    (binding as LanguageRowBinding).root.layoutParams
                        .let { it as RecyclerView.LayoutParams }
                        .bottomMargin = marginPx
                }

                val itemBinding = binding as LanguageRowBinding
                val languageTextView = itemBinding.name
                val tickImageView = itemBinding.tick
                val languageTextView2 = itemBinding.name
                languageTextView.setText(viewItem)

                val selectedIndicator = selectedIndex
                itemBinding.container.setOnClickListener(
                    LanguageClickListener(
                        selectedIndicator,
                        position,
                        this,
                        globalThis
                    )
                )

                // Colour and tick are also set in both branches, for the same reason; INVISIBLE
                // keeps the tick's space so the names stay aligned.
                if (selectedIndicator.element == position) {
                    val resolvedColor = ContextCompat.getColor(
                        this.context,
                        R.color.text_selected
                    )
                    languageTextView2.setTextColor(resolvedColor)
                    tickImageView.setVisibility(View.VISIBLE)
                } else {
                    val resolvedColor = ContextCompat.getColor(
                        this.context,
                        R.color.text_main
                    )
                    languageTextView2.setTextColor(resolvedColor)
                    tickImageView.setVisibility(View.INVISIBLE)
                }
            }
        }
        languageScaler.setAdapter(languageAdapter)
        val layoutMngr = languageScaler.layoutManager
        // Scrolls only after the adapter is attached, so the selected row starts in view.
        layoutMngr?.scrollToPosition(selectedIndex.element)
        val backButton = (binding).toolbar.back
        backButton.setOnClickListener(this as View.OnClickListener)
    }

    override fun createViewModel(): Lazy<BaseAppViewModel> {
        return viewModels<BaseAppViewModel>()
    }

    override fun onClick(view: View) {
        // Only the back button acts: it navigates with this fragment's own class, and any other
        // view passed in is ignored.
        if (view == (binding).toolbar.back) {
            FragmentNavigator.navigate(
                this.activity as HostActivity?,
                LanguageSelectFragment::class.java
            )
        }
    }
}
