package sheet

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.api.services.drive.Drive
import com.google.api.services.sheets.v4.Sheets
import java.util.concurrent.Executors

/**
 * The signed-in Google clients of the sheet sync.
 */
class GoogleSheetClients(private val sheets: Sheets, private val drive: Drive) {
    /**
     * The cells of [range] as rows, read off the main thread; an empty list when the range has none. A failed
     * request (e.g. UserRecoverableAuthIOException) fails the task with that exception.
     */
    // getValues(): in Kotlin, .values is the map view of the response.
    fun readSheet(spreadsheetId: String, range: String): Task<List<List<Any>>> = Tasks.call(executor) {
        sheets.spreadsheets().values().get(spreadsheetId, range).execute().getValues() ?: emptyList()
    }

    private companion object {
        val executor = Executors.newCachedThreadPool()
    }
}
