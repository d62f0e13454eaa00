// Stand-in for the YtBooster backend (the app's own server, not in this repository): a small HTTP
// server keeping users and videos in memory and answering the URLs that UsersRepo and VideosRepo build.
// Run it with `mvn -q compile exec:java -Dexec.mainClass=backend.YtBoosterBackend` (port 8080).
package backend

import com.google.gson.Gson
import com.quarora.ytbooster.data.models.User
import com.quarora.ytbooster.data.models.Video
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URLDecoder

object YtBoosterBackend {
    private val gson = Gson()
    private val users = HashMap<String, User>()
    private val videos = HashMap<String, ArrayList<Video>>()

    // Starts the server on this machine; false when the port is taken, by an earlier start most often.
    fun start(port: Int): Boolean {
        val server = try {
            HttpServer.create(InetSocketAddress("localhost", port), 0)
        } catch (e: IOException) {
            return false
        }
        server.createContext("/") { exchange -> reply(exchange, answer(exchange)) }
        server.start()
        return true
    }

    private fun answer(exchange: HttpExchange): Any? {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val id = path.last()
        val user = users[id]
        return when (path.dropLast(1).joinToString("/")) {
            "users" -> user
            "users/addUser" -> {
                users[id] = User(gson.fromJson(exchange.requestBody.reader(), User::class.java).username)
                true
            }
            "users/updatedms" -> user?.let {
                val value = query.getValue("value").toInt()
                it.dms += if (query["op"] == "sub") -value else value
                true
            }
            "users/updateMinutes" -> user?.let {
                it.minutesWatched += query.getValue("value").toInt()
                true
            }
            "" -> if (id == "videos") ArrayList(videos.values.flatten().shuffled()) else null
            "videos/userVideos" -> videos[id] ?: ArrayList<Video>()
            "videos/addVideo" -> user?.let {
                val video = gson.fromJson(exchange.requestBody.reader(), Video::class.java)
                video.videoId = youTubeId(video.videoId)
                video.imgUrl = "https://img.youtube.com/vi/${video.videoId}/0.jpg"
                video.owner = id
                videos.getOrPut(id) { ArrayList() }.add(video)
            }
            "videos/removeVideo" -> videos[id]?.removeIf { it.videoId == youTubeId(query.getValue("url")) }
            else -> null
        }
    }

    // The id in a watch, short or embed link; anything else is taken as the id itself.
    private fun youTubeId(url: String) =
        Regex("(?:v=|youtu\\.be/|embed/)([\\w-]+)").find(url)?.groupValues?.get(1) ?: url

    private fun reply(exchange: HttpExchange, body: Any?) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
        exchange.close()
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toInt() ?: 8080
        check(start(port)) { "port $port is taken" }
        println("YtBooster backend on http://localhost:$port")
    }
}
