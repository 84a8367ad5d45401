package app.crop

import draderia.aiphotogenerator.aiheadshotgenerator.pixme.MyApp
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import base.HostActivity
import app.data.AppPrefs
import app.media.Logger2
import app.tasks.StringDecoder
import app.viewmodel.BaseViewModel
import app.viewmodel.ViewState

/**
 * 所有业务线 Fragment 的统一基类
 *
 * 继承 BaseFragment<T, M> 即自动获得：
 *  1. binding（懒加载 ViewBinding 实例）
 *  2. hostActivity（宿主 Activity 属性）
 *  3. viewModel
 *  4. appContext
 *
 */
abstract class BaseFragment<T : ViewBinding, M : BaseViewModel> : Fragment(),

   Observer<ViewState>{

   val appContext: Context = MyApp.context

   /** 宿主 Activity */
   lateinit var hostActivity: HostActivity

   override fun onAttach(context: Context) {
      super.onAttach(context)
      hostActivity = activity as HostActivity
      Logger2.log(StringDecoder.decode("", ""),"attach to ${getLogTag()}")
   }

   // ==================== ViewBinding ====================
   val binding: T by lazy { createBinding() }

   /**
    * 子类实现，返回 inflate 好的 ViewBinding 实例
    * @return T 当前 Fragment 的 ViewBinding 实例
    */
   abstract fun createBinding(): T

   // ==================== ViewModel ====================
   val viewModel: M by createViewModel()

   /**
    * 子类实现，返回当前 Fragment 绑定的 ViewModel 懒加载委托
    * @return Lazy<M> 当前 Fragment 的 ViewModel 委托
    */
   abstract fun createViewModel(): Lazy<M>



   // ==================== 默认实现 ====================
   open fun onBecomeVisible() {
      // 默认空实现
   }

   override fun onCreateView(
       inflater: LayoutInflater,
       container: ViewGroup?,
       savedInstanceState: Bundle?
   ): View {
      viewModel.stateLiveData.observe(viewLifecycleOwner, this)
      return binding.root
   }

   override fun onChanged(value: ViewState) {
      // 默认空实现
   }

   override fun onDestroy() {
      super.onDestroy()
      Logger2.log(getLogTag(), StringDecoder.decode("", ""))
   }



   override fun onDestroyView() {
      super.onDestroyView()
      Logger2.log(getLogTag(), StringDecoder.decode("", ""))
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      view.isClickable = true
      Logger2.log(getLogTag(), "onViewCreated: savedInstanceState=$savedInstanceState")
      AppPrefs.observeValue(AppPrefs.Keys.becomeVisible, lifecycleScope) {
         if (it == true) {
            onBecomeVisible()
         }
      }
   }

   /** 子类实现，返回日志 TAG */
   abstract fun getLogTag(): String

}
