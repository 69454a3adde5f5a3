/*
 * One listener class serves several views, told apart by clickAction; here only action 3 does
 * something, and other values are ignored.
 */
package listener

import android.view.View
import com.qb.camera.module.home.ui.ChoosePayActivity

/** Click handler of the purchase screen; action 3 is its privacy text, which ticks or unticks the box. */
class ChoosePayClickListener(private val activity: ChoosePayActivity, private val clickAction: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickAction) {
            3 -> ChoosePayActivity.getBindingOf(activity).choosePayCb.toggle()
        }
    }
}
