package model

/** One warning sound of the page: its number (the id the live list reports), title and file name. */
class LiveEvent(no: Int, val title: String, val fileName: String) {
    val id: String = no.toString()
}
