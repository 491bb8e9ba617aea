package gi

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

typealias d = Call
typealias a0_2 = Response

// OkHttp's Callback under its short names: c takes the failure, a the response.
interface e_2 : Callback {
    fun c(call: d, e: IOException)

    fun a(call: d, response: a0_2)

    override fun onFailure(call: Call, e: IOException) = c(call, e)

    override fun onResponse(call: Call, response: Response) = a(call, response)
}
