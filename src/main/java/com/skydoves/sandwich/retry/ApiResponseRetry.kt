package com.skydoves.sandwich.retry

import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.message
import kotlinx.coroutines.delay

/**
 * Runs the given [task] and retries it as long as the [retryPolicy] allows.
 * If all attempts fail, it returns the last failure.
 *
 * @param retryPolicy [RetryPolicy] user choice retry policy.
 * @param task A function which you want to retry. It receives the current attempt count
 * and the message of the previous failure.
 *
 * @return [ApiResponse.Success] or the last [ApiResponse.Failure].
 */
public suspend fun <T : Any> runAndRetry(
  retryPolicy: RetryPolicy,
  task: suspend (retryCount: Int, message: String?) -> ApiResponse<T>
): ApiResponse<T> {
  // Counts from 1, so the first call gets retryCount 1 and a null message.
  var retryCount = 1
  var message: String? = null
  while (true) {
    val response: ApiResponse<T> = task(retryCount, message)

    if (response is ApiResponse.Success) return response
    else if (response is ApiResponse.Failure) {
      message = when (response) {
        is ApiResponse.Failure.Error -> response.message()
        is ApiResponse.Failure.Exception -> response.message
      }

      // Both policy calls see the same count and the latest failure message. retryTimeout is
      // queried even when no retry follows.
      val shouldRetry: Boolean = retryPolicy.shouldRetry(retryCount, message)
      val retryTimeout: Int = retryPolicy.retryTimeout(retryCount, message)

      if (!shouldRetry) return response
      // The timeout is in milliseconds. The loop ends only on Success or when shouldRetry returns
      // false.
      delay(retryTimeout.toLong())
      retryCount++
    }
  }
}
