package com.skydoves.sandwich.interceptors

import com.skydoves.sandwich.StatusCode
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * An interceptor that intercepts success HTTP responses with No Content or Reset Content codes,
 * rewrites the code to OK and, when the body length is unknown, substitutes the body with ""
 * and content type with text/plain.
 */
public object EmptyBodyInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val response = chain.proceed(chain.request())
    // Non-2xx responses pass through unchanged, so only successful 204 and 205 codes are
    // rewritten.
    if (!response.isSuccessful) return response

    val code = response.code
    val isEmptyBody = code == StatusCode.NoContent.code || code == StatusCode.ResetContent.code
    // A known length (>= 0) keeps the received body. An unknown length (-1) or a missing body gets
    // the empty text/plain body.
    val isEmptyResponse = isEmptyBody && response.body?.contentLength()?.let { it >= 0 } ?: false

    return if (isEmptyResponse) {
      // Only the code becomes 200; the body and headers stay as received.
      response.newBuilder().code(StatusCode.OK.code).build()
    } else if (isEmptyBody) {
      response.newBuilder()
        .code(StatusCode.OK.code)
        .body("".toResponseBody("text/plain".toMediaType()))
        .build()
    } else response
  }
}
