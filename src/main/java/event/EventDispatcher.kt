package event

object EventDispatcher {
    interface Listener {
        fun onEvent()
    }
}
