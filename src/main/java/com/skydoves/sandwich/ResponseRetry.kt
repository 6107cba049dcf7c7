package com.skydoves.sandwich

import kotlinx.coroutines.delay

/**
 * Retries the given [execute] for the given number of [times].
 * If all attempts fail, it returns the response of the final attempt.
 *
 * @param times The number of times to retry.
 * @param timeMillis Delay time in milliseconds between retries.
 * @param execute A function which you can write your retry logics.
 *
 * @return [ApiResponse]
 */
public suspend inline fun <T : Any> retry(
  times: Int = 1,
  timeMillis: Long = 1000L,
  execute: () -> ApiResponse<T>
): ApiResponse<T> {
  // execute runs up to times + 1 times. With times = 1 there is one attempt, a delay, then a final
  // attempt.
  repeat(times) {
    val response = execute()
    if (response is ApiResponse.Success) return response
    delay(timeMillis)
  }
  // Reached after times failures, and returned even if it fails. With times = 0 this is the only
  // call and there is no delay.
  return execute()
}
