/*
 * Stand-in for what the sheet sync reaches on Google's servers (the rest is the real client libraries):
 * - LocalTokenCredential: the OAuth token. GoogleAccountCredential.getToken asks Google Play services
 *   (GoogleAuthUtil), which is not here; this one hands out a local token, or, with the system property
 *   sheets.permission=denied, fails as a not yet granted scope does (UserRecoverableAuthException with the
 *   consent intent, which the client library turns into UserRecoverableAuthIOException).
 * - SheetsCsvTransport: the Sheets API server. It answers spreadsheets.values.get from the CSV file named by the
 *   system property sheets.csv (default stubs/sheets.csv), cut to the requested A1 range and without trailing
 *   empty cells and rows, as Sheets answers; with no such file, 404 as for an unknown spreadsheet.
 */
package sheet

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.LowLevelHttpRequest
import com.google.api.client.json.Json
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.testing.http.MockHttpTransport
import com.google.api.client.testing.http.MockLowLevelHttpRequest
import com.google.api.client.testing.http.MockLowLevelHttpResponse
import com.google.api.services.sheets.v4.model.ValueRange
import java.io.File
import java.net.URLDecoder

class LocalTokenCredential(context: Context, scopes: Collection<String>) :
    GoogleAccountCredential(context, "oauth2:" + scopes.joinToString(" ")) {
    override fun getToken(): String {
        if (System.getProperty("sheets.permission") == "denied") {
            throw UserRecoverableAuthException("NeedPermission", Intent("com.google.android.gms.auth.CONSENT"))
        }
        return "local-token"
    }
}

class SheetsCsvTransport : MockHttpTransport() {
    override fun buildRequest(method: String, url: String): LowLevelHttpRequest {
        val response = MockLowLevelHttpResponse().setContentType(Json.MEDIA_TYPE)
        val file = File(System.getProperty("sheets.csv", "stubs/sheets.csv"))
        if (!file.isFile) {
            response.setStatusCode(404)
                .setContent("{\"error\":{\"code\":404,\"message\":\"Requested entity was not found.\",\"status\":\"NOT_FOUND\"}}")
        } else {
            val range = URLDecoder.decode(url.substringAfter("/values/").substringBefore('?'), "UTF-8")
            val (c1, r1, c2, r2) = Regex("([A-Z]+)(\\d+):([A-Z]+)(\\d+)").find(range)!!.destructured
            val rows = parseCsv(file.readText()).drop(r1.toInt() - 1).take(r2.toInt() - r1.toInt() + 1)
                .map { it.drop(column(c1)).take(column(c2) - column(c1) + 1).dropLastWhile(String::isEmpty) }
                .dropLastWhile { it.isEmpty() }
            val values = ValueRange().setRange(range).setMajorDimension("ROWS").setValues(rows.ifEmpty { null })
            response.setContent(GsonFactory.getDefaultInstance().toString(values))
        }
        return MockLowLevelHttpRequest(url).setResponse(response)
    }

    private fun column(letters: String) = letters.fold(0) { n, c -> n * 26 + (c - 'A' + 1) } - 1

    /** Comma-separated cells, "..." quoting with "" for a quote. */
    private fun parseCsv(text: String): List<List<String>> {
        val rows = ArrayList<List<String>>()
        var row = ArrayList<String>()
        val cell = StringBuilder()
        var quoted = false
        var i = 0
        while (i < text.length) {
            val c = text[i++]
            when {
                quoted && c == '"' && i < text.length && text[i] == '"' -> { cell.append('"'); i++ }
                c == '"' -> quoted = !quoted
                quoted -> cell.append(c)
                c == ',' -> { row.add(cell.toString()); cell.clear() }
                c == '\n' -> { row.add(cell.toString().trimEnd('\r')); cell.clear(); rows.add(row); row = ArrayList() }
                else -> cell.append(c)
            }
        }
        if (cell.isNotEmpty() || row.isNotEmpty()) {
            row.add(cell.toString().trimEnd('\r'))
            rows.add(row)
        }
        return rows
    }
}
