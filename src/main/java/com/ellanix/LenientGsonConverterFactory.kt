/*
 * A Retrofit converter factory that reads response bodies with the supplied Gson in lenient mode,
 * so it accepts JSON that a strict reader would reject. It is built only through create.
 */
package com.ellanix

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class LenientGsonConverterFactory private constructor(
    private val gson: Gson
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // The adapter is looked up once per type, when Retrofit asks for a converter, and is
        // reused for every body that converter reads.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any> { body ->
            // The body is closed after reading, whether or not it parses, so the connection is released.
            body.use {
                val reader = gson.newJsonReader(body.charStream())
                reader.isLenient = true
                adapter.read(reader)
            }
        }
    }

    companion object {
        fun create(gson: Gson) = LenientGsonConverterFactory(gson)
    }
}
