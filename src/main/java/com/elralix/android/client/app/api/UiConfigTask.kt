/*
 * Downloads a text document from the first URL given to execute on a background thread, then
 * passes it on the main thread to the application's setConfig.
 */
package com.elralix.android.client.app.api

import android.os.AsyncTask
import app.map.Logger
import com.elralix.android.client.app.ClientApplication
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal class UiConfigTask(private val context: ClientApplication) : AsyncTask<String, Void, String>() {

	override fun onPostExecute(configStr: String?) {
		Logger.debug("Config = $configStr")
		context.setConfig(configStr)
	}

	/**
	 * Any exception while connecting or reading returns an empty string, so setConfig gets ""
	 * rather than null.
	 */
	override fun doInBackground(vararg params: String): String {
		try {
			val urlConnection = URL(params[0]).openConnection() as HttpURLConnection
			urlConnection.connect()

			val inputStream = urlConnection.inputStream

			// Reads in 1024-char chunks until read returns -1; 2500 chars arrive as 1024, 1024 and
			// 452.
			val buffer = CharArray(1024)
			val out = StringBuilder()

			val r = InputStreamReader(inputStream, "UTF-8")
			var n: Int
			while (true) {
				n = r.read(buffer, 0, buffer.size)
				if (n < 0) break
				out.append(buffer, 0, n)
			}
			r.close()
			urlConnection.disconnect()
			return out.toString()
		} catch (e: Exception) {
			// ignored
			return ""
		}

	}
}
