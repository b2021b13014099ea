/*
 * Drives a sign-in screen that offers email and password login plus several third-party OAuth
 * providers, and hands both kinds of login to the activity-scoped SignViewModel. Each provider
 * button maps its view id to a platform key and starts OauthLoginPresenter. The presenter's
 * callbacks show and cancel a progress dialog that cannot be dismissed and, on success, register
 * the external account through signUpOther. The sign-in button stays disabled and half transparent
 * until both the email and password fields hold text. When the view model reports a finished
 * sign-up, the fragment notifies SignActivity and signs in 500 ms later; a successful sign-in
 * finishes the activity.
 */
package m.mifan.module4.ui.profile

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

import m.mifan.module4.R
import m.mifan.module4.sharesdk.OauthLoginPresenter

class SignInFragment : Fragment() {
  /**
   * Scoped to the activity, so fragments of the same activity share one SignViewModel instance;
   * first access needs the fragment to be attached.
   */
  private val viewModel: SignViewModel by lazy {
    ViewModelProviders.of(requireActivity()).get(SignViewModel::class.java)
  }
  // 第三方登陆接口
  private val oauthLoginPresenter by lazy(LazyThreadSafetyMode.NONE) { OauthLoginPresenter(requireContext(), oauthCallback) }
  // 是否已使用过第三方登陆（销毁时需释放）
  private var oauthInit: Boolean = false
  /**
   * Declared after the presenter's lazy initializer refers to it, which works only because the
   * presenter is first built on a click, after construction has assigned this field.
   */
  private val oauthCallback: OauthLoginPresenter.IOauthLoginView =
    object : OauthLoginPresenter.IOauthLoginView {
      override fun onStartLogin() {
        // 第三方登陆，先显示弹窗
        loadingDialog.show()
      }

      override fun onLoginFail() {
        Toast.makeText(requireContext(), "error", Toast.LENGTH_SHORT)
          .show()
      }

      override fun onLoginSuccess(
        userName: String,
        avatar: String,
        sex: Int,
        uid: String,
        form: String // 第三方平台类型
      ) {
        // Only a false result is handled here, with a toast; a true result takes no action in this
        // block.
        viewModel.signUpOther(
          name= userName,
          sex= sex,
          avatar= avatar,
          uid= uid,
          source= form
        ){
          if(!it){
            Toast.makeText(requireContext(), R.string.tips_no_success, Toast.LENGTH_SHORT).show()
          }
        }
        println("onLoginSuccess:$userName,$avatar,$sex,$uid,$form")
      }

      override fun onLoginFinish() {
        loadingDialog.cancel()
      }
    }
  // 第三方登陆按钮列表监听
  private val onOtherSignInClickListener: View.OnClickListener = View.OnClickListener {
    // An unlisted id yields an empty key, which the check below treats as no login at all.
    val type = when (it.id) {
      R.id.login_share_facebook-> "facebook"
      R.id.login_share_twitter-> "twitter"
      R.id.login_share_google -> "google+"
      R.id.login_share_weixin -> "wxsession"
      R.id.login_share_qq -> "qq"
      R.id.login_share_sina -> "sina"
      else -> ""
    }
    if(type.isNotEmpty()){
      // Set before the first login so that onDestroy releases the presenter only if it was
      // actually created, instead of building it just to release it.
      oauthInit = true
      oauthLoginPresenter.login(type)
    }
  }

  // 登陆等候状态，用于第三方登陆过程的状态展示
  private val loadingDialog: ProgressDialog by lazy(LazyThreadSafetyMode.NONE) {
    ProgressDialog(requireContext()).apply {
      // Not cancelable, so it stays on screen until onLoginFinish cancels it.
      setCancelable(false)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.frg_c4g_signin, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    if (oauthInit) {
      // 释放第三方登陆
      oauthLoginPresenter.release()
    }
  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // 第三方登陆信息
    requireView().findViewById<TextView>(R.id.login_share_facebook)
      .setOnClickListener(onOtherSignInClickListener)
    requireView().findViewById<TextView>(R.id.login_share_twitter)
      .setOnClickListener(onOtherSignInClickListener)
    requireView().findViewById<TextView>(R.id.login_share_google)
      .setOnClickListener(onOtherSignInClickListener)
    requireView().findViewById<TextView>(R.id.login_share_weixin)
      .setOnClickListener(onOtherSignInClickListener)
    requireView().findViewById<TextView>(R.id.login_share_qq)
      .setOnClickListener(onOtherSignInClickListener)
    requireView().findViewById<TextView>(R.id.login_share_sina)
      .setOnClickListener(onOtherSignInClickListener)
    // 当用户没有输入账户信息的时候， SignIn 按钮无法使用
    requireView().findViewById<Button>(R.id.buttonSignIn).apply {
      // Starts disabled because both fields begin empty; the watcher only re-enables the button
      // after later edits.
      isEnabled = false
      alpha = 0.5f
    }
    val textWatcher:TextWatcher = object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {} override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      // Rechecks both fields on every edit to either one, so one watcher serves both. For example,
      // email "a" with an empty password keeps the button disabled at alpha 0.5.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        requireView().findViewById<Button>(R.id.buttonSignIn).apply {
          isEnabled =
            requireView().findViewById<EditText>(R.id.editTextEmail).text.isNotEmpty() && requireView().findViewById<EditText>(
              R.id.editTextPassword
            ).text.isNotEmpty()
          // SignIn 按钮可用效果
          alpha = if (isEnabled) 1.0f else 0.5f
        }
      }
    }
    // 监听用户输入的账号密码
    // 当用户都输入后， SignIn 按钮可用
    requireView().findViewById<EditText>(R.id.editTextEmail).addTextChangedListener(textWatcher)
    requireView().findViewById<EditText>(R.id.editTextPassword).addTextChangedListener(textWatcher)
    // 当点击 signIn 按钮
    requireView().findViewById<Button>(R.id.buttonSignIn).setOnClickListener {
      // 执行登陆
      signIn(
        requireView().findViewById<EditText>(R.id.editTextEmail).text.toString(),
        requireView().findViewById<EditText>(R.id.editTextPassword).text.toString()
      )
    }
    // Assigning here replaces any callback set before, so the most recently created view receives
    // sign-up results.
    viewModel.signUpSuccessCallback = { email, password ->
      val signActivity = activity
      if(signActivity is SignActivity){
        signActivity.signUpSuccessCallback()
      }
      // 注册完成后，延时0.5秒执行登陆
      requireView().findViewById<Button>(R.id.buttonSignIn).postDelayed({
        signIn(
          account = email,
          password = password
        )
      },500)
    }
  }


  /**
   * 登陆相关
   */
  private fun signIn(account:String, password:String){
    // A true result finishes the host activity and ends the flow; a false result keeps the screen
    // open and shows a toast.
    viewModel.signIn(
      email = account,
      password = password,
      callback = {
        if(!it) {
          Toast.makeText(requireContext(), R.string.tips_no_success, Toast.LENGTH_SHORT)
            .show()
        }else{
          activity?.finish()
        }
      }
    )
  }

}
