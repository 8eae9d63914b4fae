package viewmodel

import androidx.lifecycle.ViewModel

/** View model type of ViewModelBinding (no layout binds it yet). */
class SiteViewModel : ViewModel()
