package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Holds the screen state the screen layout binds to. */
class ScreenViewModel : ViewModel() {
    private val mutableState = MutableLiveData(ScreenState())
    val state: LiveData<ScreenState> = mutableState

    fun update(change: (ScreenState) -> ScreenState) {
        mutableState.value = change(mutableState.value ?: ScreenState())
    }
}
