/*
 * Small parts of the purchase screen that reach its views through ChoosePayActivity.getBindingOf.
 * Confirming the account dialog stores the name under the key that AppState.isAccountVerified and
 * fillUser read, then clicks the open button from code.
 */
package dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog
import com.qb.camera.module.home.ui.ChoosePayActivity
import com.tuopu.qwxja.R
import storage.Storage
import util.PageSpan

/** A ticked box hides the tip that asks for it. */
class PrivacyCheckedListener(private val activity: ChoosePayActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Unticking leaves the tip as it is; only ticking hides it.
        if (isChecked) {
            ChoosePayActivity.getBindingOf(activity).tvPrivacyCheckedTips.visibility = View.GONE
        }
    }
}

/**
 * Built from the activity and the name "privacy"; title stays on the span and is not passed to
 * PageSpan.
 */
class PrivacyLinkSpan(activity: ChoosePayActivity, val title: String) : PageSpan(activity, "privacy")

/** Goes on with the purchase once the account is confirmed. */
class AccountDialogCallback(private val activity: ChoosePayActivity) {
    fun onConfirmed() {
        ChoosePayActivity.getBindingOf(activity).choosePayOpenTv.performClick()
    }
}

/** The account dialog: a confirmed name is stored as LOGIN_USERNAME; an empty one is refused. */
class AccountDialog(activity: ChoosePayActivity, private val callback: AccountDialogCallback) :
    AppCompatDialog(activity, R.style.DialogTheme) {
    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_account, null)
        setContentView(view)
        val nameEt = view.findViewById<EditText>(R.id.etAccountName)
        view.findViewById<View>(R.id.tvAccountConfirm).setOnClickListener {
            // The name is trimmed, so one made only of spaces counts as empty and is refused.
            val name = nameEt.text.toString().trim()
            if (name.isEmpty()) {
                Storage.showToast(activity.getString(R.string.account_empty))
            } else {
                // Stored before the callback runs, so the repeated open click already finds the
                // name.
                Storage.put("LOGIN_USERNAME", name)
                dismiss()
                callback.onConfirmed()
            }
        }
    }
}
