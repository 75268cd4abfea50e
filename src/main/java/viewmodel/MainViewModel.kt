/*
 * Holds three wallpaper lists for the activity and its fragments.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velreria.backgroundthemepro.R
import com.velreria.backgroundthemepro.data.model.PhotoItem
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /** The wallpapers the app offers, from their URLs in the resources. */
    val itemsLiveData: LiveData<List<PhotoItem>> =
        MutableLiveData(application.resources.getStringArray(R.array.wallpapers).map { PhotoItem(it) })

    /**
     * AppTest finds it holding the wallpaper URLs once MainActivity is running.
     */
    val items = MutableStateFlow<List<PhotoItem>>(emptyList())

    /**
     * No initial value, so WallpaperAddFragment.photoItem stays null until li is set.
     */
    val li = MutableLiveData<List<PhotoItem>>()
}
