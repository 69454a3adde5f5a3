/*
 * Runs the launch screen: it asks for privacy consent or starts loading, depending on the stored
 * protocol status, animates a progress bar, and then opens either the main or the pay screen. Once
 * consent is given, startAppInit waits up to 3 seconds for a device id and then calls
 * loadStartupData, which requests user info, app config and settings. The config result reaches
 * onConfigLoaded, which settles the attribution outcome. The user-info result reaches
 * onUserInfoLoaded, which sets up analytics identity and properties, stores the user and sets
 * userInfoReady. navigateToMain does nothing until both userInfoReady and adReady are true.
 */
package com.qb.camera.module.home.ui

import analytics.UmengInit
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import attribution.ReportAdapter
import bean.AppConfig
import callback.ConfigLoadedCallback
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.qb.camera.App
import com.qb.camera.databinding.ActivitySplashBinding
import com.qb.camera.module.base.BaseActivity
import com.qb.camera.module.base.BasePresenter
import com.qb.camera.module.home.model.bean.UserEntity
import com.qb.report.DeviceConfigure
import com.qb.report.QBReporter
import com.tencent.bugly.crashreport.CrashReport
import com.tuopu.qwxja.R
import com.umeng.analytics.MobclickAgent
import com.ut.device.UTDevice
import contract.MvpView
import ext.ViewUtils
import listener.AttributionCallback
import network.PayApi
import observer.ApiObserver
import org.json.JSONObject
import presenter.AppConfigObserver
import presenter.SplashPresenter
import presenter.UserInfoResultCallback
import state.AppState
import storage.Storage
import util.AnalyticsTracker
import util.AppLogger
import util.NetworkUtils
import util.PolicySpan
import util.PrivacyDialog
import util.UserAgreementSpan
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class SplashActivity : BaseActivity(), MvpView {
   /**
    * Read from storage only when the status is 1. Agreeing in the dialog sets
    * AppState.privacyAgreed but not this field, so on a first launch it stays false and
    * onUserInfoLoaded tracks the agree-click event.
    */
   var privacyAgreed = false
   /**
    * 0 (INITIAL_STATE) means no decision yet or declined, and 1 means agreed; the dialog writes it
    * under PROTOCOL_STATUS_FLAG.
    */
   var protocolStatus = 0
   /**
    * Cancelled on destroy and when user info arrives, so that the bar can be set straight to 100.
    */
   var progressAnimator: ObjectAnimator? = null
   /**
    * Both this flag and adReady must be true before navigateToMain starts the next screen.
    */
   var userInfoReady = false
   var adReady = false

   /**
    * Hides the status and navigation bars and makes the window full screen through ImmersionBar,
    * with no title bar.
    */
   override fun setWindowFlag() {
      super.setWindowFlag()
      supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
      val immersionBar = ImmersionBar.with(this)
      immersionBar.hideBar(BarHide.FLAG_HIDE_BAR)
      immersionBar.fullScreen(true)
      immersionBar.init()
   }

   public override fun onCreateFollow(savedInstanceState: Bundle?) {
      AnalyticsTracker.track("start_page")

      // Missing storage gives 0, which is treated like a first launch and shows the dialog. Status
      // 1 with the stored agreement starts init directly, and status 1 without it asks again. Any
      // other value starts neither init nor the dialog.
      protocolStatus = Storage.mmkv?.protocolStatus() ?: 0
      if (protocolStatus != 0) {
         if (protocolStatus == 1) {
            privacyAgreed = Storage.mmkv?.decodeBool("AGREE_PRIVATE_FLAG") ?: false
            AppState.privacyAgreed = privacyAgreed
            if (privacyAgreed) {
               startAppInit()
            } else {
               showPrivacyDialog()
            }
         }
      } else {
         showPrivacyDialog()
      }

      // Runs from 0 to 99 over 5 seconds with deceleration and starts whether or not the dialog is
      // showing. The last step to 100 is made by onUserInfoLoaded.
      progressAnimator = ObjectAnimator.ofInt(getBinding<ActivitySplashBinding>().launchProgressBar, "progress", 0, 99).apply {
         interpolator = DecelerateInterpolator()
         duration = 5000
         start()
      }
   }

   override fun onDestroy() {
      super.onDestroy()
      // Stops the animator from driving the progress bar of a destroyed activity.
      progressAnimator?.cancel()
   }

   override fun createPresenter(): BasePresenter<*>? {
      return SplashPresenter()
   }

   fun startAppInit() {
      // Both agree paths set the status to 1 before calling this, so they take the device-id wait.
      // Below API 29 the device info is refreshed first.
      if (protocolStatus == 1) {
         if (Build.VERSION.SDK_INT < 29) {
            QBReporter.updateDeviceInfo()
         }

         // A new main-looper Handler is made for each call, so removeCallbacksAndMessages only
         // clears this call's fallback.
         val handler = Handler(Looper.getMainLooper())
         // Whichever of the id and the fallback comes first starts the only load.
         val loadStarted = AtomicBoolean(false)
         // Fall back to loading without the device id after 3 seconds
         handler.postDelayed({ if (loadStarted.compareAndSet(false, true)) loadStartupData() }, 3000)
         DeviceConfigure.get("did") {
            // Removing all callbacks cancels the pending 3-second fallback.
            handler.removeCallbacksAndMessages(null)
            if (loadStarted.compareAndSet(false, true)) loadStartupData()
         }

      } else {
         loadStartupData()
      }
   }

   /**
    * The Umeng event fires only after consent. User info is requested only while the presenter
    * still has a view, but config and settings are always requested. The observers are given the
    * presenter.
    */
   fun loadStartupData() {
      if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))) {
         MobclickAgent.onEvent(App.instance, "start_pull_user_info")
         AppLogger.log("um eventId：start_pull_user_info")
      }

      val presenter = this.mPresenter as SplashPresenter
      if (presenter.getView() != null) {
         PayApi.instance.getUserInfo().applySchedulers().subscribe(ApiObserver(UserInfoResultCallback(presenter))
         )
      }

      PayApi.instance.getAppConfig().applySchedulers().subscribe(AppConfigObserver(presenter))
      PayApi.instance.getSettings().applySchedulers().subscribe(ConfigLoadedCallback())
   }


   /**
    * Copies the contact fields and attribute config into AppState. It then sets the open switch
    * and timeout on the shared attribution manager and registers a callback for this activity.
    */
   override fun onConfigLoaded(config: AppConfig?) {
      AppState.email = config!!.app.email
      AppState.customerService = config.app.customerService
      AppState.userInfo = config.attribute
      val open = config.attribute.open
      val timeout = config.attribute.timeout
      val reportAdapter = ReportAdapter.instance
      val callback = AttributionCallback(this)
      val manager = reportAdapter.attributionManager
      manager.open = open
      manager.timeout = timeout
      manager.addCallback(callback)
      val context = reportAdapter.context
      val attributionInfo = context.getSharedPreferences(
         "qb-report-qb-adapter", Context.MODE_PRIVATE
      ).getString("attribution_info", "")
      // A stored attribution result is delivered right away
      val handled = if ("1" == attributionInfo) {
         manager.hasResult.set(true)
         manager.notifyResult(context, true, false)
         true
      } else if ("2" != attributionInfo) {
         false
      } else {
         manager.hasResult.set(true)
         manager.notifyResult(context, false, false)
         true
      }

      if (!handled) {
         // A disabled manager is reported as attributed. An existing result is reported again with
         // its stored flag. Otherwise a notify of true is posted after timeout milliseconds and
         // attribution is requested; for example, a timeout of 3000 posts it 3 seconds later.
         if (!manager.open) {
            manager.hasResult.set(true)
            manager.notifyResult(context, true, false)
         } else if (manager.hasResult.get()) {
            manager.notifyResult(context, manager.isAttributed.get(), false)
         } else {
            manager.handler.postDelayed({
               manager.notifyResult(context, true, false)
            }, manager.timeout)
            manager.requestAttribution(context)
         }
      }
   }





   /**
    * The user counts as a member if the attribute vip flag is set, the account is permanent or it
    * is not expired. For example, a user with isExpired false goes to MainActivity, and a null
    * current user goes to ChoosePayActivity. finish then takes the splash off the back stack.
    */
   fun navigateToMain() {
      if (userInfoReady && adReady) {
         val intent = Intent()
         intent.setClass(this, MainActivity::class.java)
         val currentUser = AppState.currentUser
         val isMember = if (currentUser != null) {
            val userInfo = AppState.userInfo
            userInfo!!.vip || currentUser.isPermanent || !currentUser.isExpired
         } else {
            false
         }

         if (isMember) {
            intent.setClass(this, MainActivity::class.java)
         } else {
            intent.setClass(this, ChoosePayActivity::class.java)
         }

         intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
         intent.putExtra("fromSplash", true)
         intent.putExtra("from", INITIAL_STATE)
         startActivity(intent)
         finish()
      }
   }

   fun showPrivacyDialog() {
      val listener = object : PrivacyDialog.OnActionListener {
         // When offline it shows a toast and returns with the dialog still open. Otherwise it
         // saves the flags, sets up analytics, crash reporting and Umeng with the manifest
         // channel, and then calls startAppInit. AppState.privacyAgreed is set first, so the
         // load's event check passes.
         override fun onAgree(dialog: Dialog) {
            if (!NetworkUtils.isConnected()) {
               val string = getString(R.string.common_network_offline)
               Storage.showToast(string)
               return
            }
            Storage.put("AGREE_PRIVATE_FLAG", true)
            protocolStatus = 1
            Storage.put("PROTOCOL_STATUS_FLAG", 1)
            AppState.privacyAgreed = true
            AnalyticsTracker.initSdk()
            val app = App.instance
            var channel = ""
            try {
               val applicationInfo = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
               // The channel stays empty if the package lookup fails.
               channel = applicationInfo.metaData.getString("UMENG_CHANNEL").orEmpty()
            } catch (e: PackageManager.NameNotFoundException) {
               e.printStackTrace()
            }
            CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", false)
            CrashReport.setAppChannel(app, channel)
            UmengInit.preInit(app, channel)
            UmengInit.init(channel, true)

            if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))) {
               MobclickAgent.onEvent(App.instance, "privacy_policy_agree_click")
               AppLogger.log("um eventId：privacy_policy_agree_click")
            }
            startAppInit()
            dialog.dismiss()
         }

         // Saves status 0 and closes the activity, so the next launch shows the dialog again.
         override fun onDisagree() {
            protocolStatus = INITIAL_STATE
            Storage.put("PROTOCOL_STATUS_FLAG", INITIAL_STATE)
            AppState.privacyAgreed = false
            finish()
         }
      }
      val view = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy, null)
      try {
         val dialog = AlertDialog.Builder(this, R.style.DialogTheme).setView(view).create()
         // The hint is built as app name, opening text, agreement, joiner, policy and closing
         // text. The length before and after each link is recorded as its span range. For example,
         // if the app name plus the opening text is 12 characters and the agreement is 4, the
         // agreement spans [12, 16).
         val builder = SpannableStringBuilder()
         builder.append(getString(com.qb.report.R.string.app_name))
         builder.append(getString(R.string.privacy_policy_dialog_hint_begin))
         val agreementStart = builder.length
         builder.append(getString(R.string.privacy_policy_dialog_hint_user_agreement))
         val agreementEnd = builder.length
         builder.append(getString(R.string.privacy_policy_dialog_hint_and))
         val policyStart = builder.length
         builder.append(getString(R.string.privacy_policy_dialog_hint_policy))
         val policyEnd = builder.length
         builder.append(getString(R.string.privacy_policy_dialog_hint_end))
         builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_51a2ff)),
            agreementStart,
            agreementEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
         )
         builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_51a2ff)),
            policyStart,
            policyEnd,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
         )
         val tvPolicyContent = view.findViewById<TextView>(R.id.tvPolicyContent)
         // Without LinkMovementMethod the clickable agreement and policy spans would not receive
         // taps.
         tvPolicyContent.movementMethod = LinkMovementMethod.getInstance()
         builder.setSpan(UserAgreementSpan(this), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
         builder.setSpan(PolicySpan(this), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
         tvPolicyContent.text = builder
         val tvAgree = view.findViewById<TextView>(R.id.tvAgree)
         val tvNotAgree = view.findViewById<TextView>(R.id.tvNotAgree)
         ViewUtils.setOnSingleClickListener(tvAgree) {
            listener.onAgree(dialog)
         }
         ViewUtils.setOnSingleClickListener(tvNotAgree) {
            dialog.dismiss()
            listener.onDisagree()
         }
         // Back presses and outside taps cannot close the dialog, so one of the two buttons must
         // be chosen.
         dialog.setCancelable(false)
         dialog.setCanceledOnTouchOutside(false)
         // The window is kept unfocusable while it is shown and the immersive flags are applied.
         // Focus is then restored so the buttons accept input.
         dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
         dialog.show()
         dialog.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
         dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
      } catch (ex: Exception) {
         ex.printStackTrace()
      }
   }

   override fun showNetworkError() {
      Storage.showToast("网络异常，退出重试")
   }

   override fun showLoading() {
   }

   override fun hideLoading() {
   }

   override fun showError() {
   }

   /**
    * A null user only logs the failure event, so userInfoReady is never set on that path.
    */
   override fun onUserInfoLoaded(user: UserEntity?) {
      if (user != null) {
         if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))) {
            MobclickAgent.onEvent(App.instance, "start_pull_user_info_success")
            AppLogger.log("um eventId：start_pull_user_info_success")
         }

         // The server time comes as a string; a value that is not numeric makes parseLong throw
         // NumberFormatException.
         val serverTime = user.currentTimeMillis?.let { java.lang.Long.parseLong(it) }

         if (AnalyticsTracker.isEnabled()) {
            AnalyticsTracker.sdk().login(Storage.getSmId())
            AppLogger.log("eventId set_account_id：" + Storage.getSmId())
         }
         // A missing or zero server time skips the analytics clock calibration.
         if (serverTime != null && serverTime != 0L) {
            if (AnalyticsTracker.isEnabled()) {
               ThinkingAnalyticsSDK.calibrateTime(serverTime)
               AppLogger.log("eventId set calibrate time：$serverTime")
            }
         }

         if (AnalyticsTracker.isEnabled()) {
            val baseContext: Context = App.instance

            // After consent, an empty or all-f stored id is replaced by the UTDID and saved.
            // Without consent, an empty id becomes the all-f value. The result is hashed before it
            // is passed to identify.
            var deviceId = Storage.getDeviceId()
            if (Storage.getBoolean("AGREE_PRIVATE_FLAG")) {
               if (TextUtils.isEmpty(deviceId) || "ffffffffffffffffffffffff" == deviceId) {
                  deviceId = UTDevice.getUtdid(baseContext)
                  Storage.put("DEVICE_ID", deviceId)
               }

            } else if (TextUtils.isEmpty(deviceId)) {
               deviceId = "ffffffffffffffffffffffff"
            }
            val identifyId = AppState.hashId(deviceId)
            AppLogger.log("eventId identify_id：$identifyId $deviceId")
            AnalyticsTracker.sdk().identify(identifyId)
         }

         if (AnalyticsTracker.isEnabled()) {
            val json = JSONObject()
            json.put("os_version", Build.VERSION.RELEASE)
            json.put("source", "android")
            // The Android id is sent only after consent, and an empty string is sent otherwise.
            val androidId = if (!AppState.privacyAgreed) "" else DeviceConfigure.getAndroidID(App.instance)
            json.put("android_id", androidId)
            AnalyticsTracker.sdk().setSuperProperties(json)
            AppLogger.log("eventId public：$json")
         }

         if (AnalyticsTracker.isEnabled()) {
            // The dynamic super-properties tracker always returns an empty object.
            AnalyticsTracker.sdk().setDynamicSuperPropertiesTracker { JSONObject() }
         }
         if (AnalyticsTracker.isEnabled()) {
            val json = JSONObject()
            val context: Context = App.instance
            val packageManager: PackageManager = context.packageManager
            var versionName = ""
            try {
               // The version name stays empty if the package lookup fails.
               versionName = packageManager.getPackageInfo(
                  context.packageName,
                  0
               ).versionName
            } catch (e: PackageManager.NameNotFoundException) {
               e.printStackTrace()
            }

            json.put("app_version", versionName)
            json.put("source", "android")
            json.put("android_id", Storage.getAndroidId())
            json.put("sm_id", Storage.getSmId())
            json.put("rsm_id", Storage.getRsmId())
            json.put(
               "last_visit_time",
               SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                  Date(System.currentTimeMillis())
               )
            )
            AnalyticsTracker.sdk().user_set(json)
            AppLogger.log("eventId user_set：$json")
         }

         if (!privacyAgreed) {
            AnalyticsTracker.track("start_privacy_policy_agree_click")
         }
         // When the stored login name is verified, the fetched user is replaced by
         // AppState.fillUser's result before it is saved.
         val userName = Storage.mmkv?.decodeString("LOGIN_USERNAME") ?: ""
         var currentUser: UserEntity? = user
         if (userName.isNotEmpty() && AppState.isAccountVerified(userName)) {
            currentUser = AppState.fillUser(user)
         }

         AppState.currentUser = currentUser
         Storage.mmkv?.saveUser(currentUser)
         // Stops the animation, sets the bar to 100 and leaves it on screen for 50 ms before
         // userInfoReady is set and navigation is tried.
         progressAnimator?.cancel()
         getBinding<ActivitySplashBinding>().launchProgressBar.progress = 100
         Handler(Looper.getMainLooper()).postDelayed({
            userInfoReady = true
            navigateToMain()
         }, 50)
      } else {
         if (AppState.privacyAgreed && (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || !TextUtils.isEmpty("YOUR_UMENG_APP_KEY"))) {
            MobclickAgent.onEvent(App.instance, "start_pull_user_info_fail")
            AppLogger.log("um eventId：start_pull_user_info_fail")
         }
      }
   }


   /**
    * Each read of this getter inflates a new ActivitySplashBinding.
    */
   public override val viewBinding: ViewBinding
      get() = ActivitySplashBinding.inflate(layoutInflater)

   companion object {
      // Used as the protocol status after declining and as the "from" extra passed to the next
      // screen.
      const val INITIAL_STATE: Int = 0
   }
}
