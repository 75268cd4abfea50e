/*
 * Handles clicks on the wallpaper add screen, chosen by action: 0 goes back through the host
 * activity, and any other value sends the image. Sending uses the fragment's imagePath directly
 * when it is set. Otherwise it has Glide load photoItem's path as a file, and ImageSendCallback
 * sends it. When neither is set, it shows a toast.
 */
package wallpaper2

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.velreria.backgroundthemepro.MainActivity
import com.velreria.backgroundthemepro.ui.wallpaper.WallpaperAddFragment
import progress.SendProgressFragment

class WallpaperClickListener(
    @JvmField val fragment: WallpaperAddFragment,
    @JvmField val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // Navigate back
            0 -> fragment.hostActivity?.onBackPressed()
            // Send the image to the watch
            else -> {
                val filePath = fragment.imagePath
                // A set imagePath wins over photoItem. This branch does the same as
                // ImageSendCallback.onResourceReady.
                if (filePath != null) {
                    (fragment.hostActivity as MainActivity)
                        .consumerFactory.sendFile(filePath)
                    val parentFragmentManager = fragment.parentFragmentManager
                    val progressDialog = SendProgressFragment()
                    val bundle = Bundle()
                    bundle.putString("title", "Sending image to watch")
                    progressDialog.arguments = bundle
                    // This keeps the user from dismissing the dialog while the send runs.
                    progressDialog.isCancelable = false
                    parentFragmentManager.beginTransaction()
                        .add(progressDialog, "ProgressDialogFragment")
                        .commit()
                } else if (fragment.photoItem != null) {
                    // Glide resolves the path to a file later, so the send and its progress dialog
                    // happen in ImageSendCallback, not here.
                    Glide.with(fragment.requireContext())
                        .asFile()
                        .load(fragment.photoItem!!.path)
                        .into(ImageSendCallback(fragment))
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        "Please change image first",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
