/*
 * A Glide target that, once an image is loaded as a file, passes its absolute path to the host
 * MainActivity's consumerFactory to send, then shows a SendProgressFragment that cannot be
 * cancelled.
 */
package wallpaper2

import android.graphics.drawable.Drawable
import android.os.Bundle
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velreria.backgroundthemepro.MainActivity
import com.velreria.backgroundthemepro.ui.wallpaper.WallpaperAddFragment
import java.io.File
import progress.SendProgressFragment

class ImageSendCallback(@JvmField val fragment: WallpaperAddFragment) : CustomTarget<File>() {
    /**
     * Nothing from the load is held, so clearing has nothing to release.
     */
    override fun onLoadCleared(placeholder: Drawable?) = Unit

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        val absolutePath = resource.absolutePath
        (fragment.hostActivity as MainActivity)
            .consumerFactory.sendFile(absolutePath)
        val parentFragmentManager = fragment.parentFragmentManager
        val progressDialog = SendProgressFragment()
        val bundle = Bundle()
        bundle.putString("title", "Sending image to watch")
        progressDialog.arguments = bundle
        // With this off, the user cannot dismiss the dialog by pressing back or touching outside
        // it.
        progressDialog.isCancelable = false
        parentFragmentManager.beginTransaction()
            .add(progressDialog, "ProgressDialogFragment")
            .commit()
    }
}
