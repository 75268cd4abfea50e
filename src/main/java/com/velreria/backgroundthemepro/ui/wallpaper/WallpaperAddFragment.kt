/*
 * Works on the MainViewModel shared with the activity, and redraws the preview when its li list
 * changes. A picture chosen in the system content picker is copied to one cache file, recorded in
 * imagePath and shown, and it then outranks li. Back and send to watch both hand this fragment to
 * WallpaperClickListener, with codes 0 and 1.
 */
package com.velreria.backgroundthemepro.ui.wallpaper

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.velreria.backgroundthemepro.R
import com.velreria.backgroundthemepro.data.model.PhotoItem
import java.io.File
import viewmodel.MainViewModel
import wallpaper2.WallpaperClickListener

/**
 * Shows the picture to send: the one picked with "Change image", else the first wallpaper.
 */
class WallpaperAddFragment : Fragment(R.layout.fragment_wallpaper_add) {

    val hostActivity: FragmentActivity?
        get() = activity

    /**
     * Activity scope gives the same instance that MainActivity uses; lazy, because requireActivity
     * fails before attach.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity()).get(MainViewModel::class.java) }

    val photoItem: PhotoItem?
        get() = viewModel.li.value?.firstOrNull()

    /** The picked picture, copied into the app's cache. */
    var imagePath: String? = null

    /**
     * Registered as a property so it happens while the fragment is created, as the API requires;
     * uri is null when the pick is cancelled.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Fixed name: each pick overwrites the last copy, and the watch receives a file named
            // picked_image.
            val file = File(requireContext().cacheDir, "picked_image")
            requireContext().contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            imagePath = file.absolutePath
            showImage()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.change_image)!!.setOnClickListener { pickImage.launch("image/*") }
        view.findViewById<View>(R.id.back)!!.setOnClickListener(WallpaperClickListener(this, 0))
        view.findViewById<View>(R.id.send_to_watch)!!.setOnClickListener(WallpaperClickListener(this, 1))
        viewModel.li.observe(viewLifecycleOwner) { showImage() }
    }

    private fun showImage() {
        // Example: with imagePath null and li holding a and b, a's path loads; with both absent,
        // nothing loads.
        val image = imagePath?.let { File(it) } ?: photoItem?.path ?: return
        Glide.with(this).load(image).into(requireView().findViewById<ImageView>(R.id.preview)!!)
    }
}
