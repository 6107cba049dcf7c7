package com.skydoves.sandwich

/**
 * [ApiResponse] is success or not.
 * By checking this [ApiResponse] as [ApiResponse.Success] or not.
 *
 * @return [Boolean] is success or not.
 */
public val ApiResponse<*>.isSuccess: Boolean
    get() {
        // The when in messageOrNull covers only Success, Error and Exception, so exactly one of
        // isSuccess and isFailure is true.
        return this is ApiResponse.Success
    }

/**
 * [ApiResponse] is failure or not.
 * By checking this [ApiResponse] as [ApiResponse.Failure] or not.
 *
 * @return [Boolean] is failure or not.
 */
public val ApiResponse<*>.isFailure: Boolean
    get() {
        // True for both Error and Exception, since both are subtypes of Failure.
        return this is ApiResponse.Failure
    }

/**
 * [ApiResponse] is error or not.
 * By checking this [ApiResponse] as [ApiResponse.Failure.Error] or not.
 *
 * @return [Boolean] is error or not.
 */
public val ApiResponse<*>.isError: Boolean
    get() {
        // Error and Exception are disjoint, so at most one of isError and isException is true.
        return this is ApiResponse.Failure.Error
    }

/**
 * [ApiResponse] is exception or not.
 * By checking this [ApiResponse] as [ApiResponse.Failure.Exception] or not.
 *
 * @return [Boolean] is exception or not.
 */
public val ApiResponse<*>.isException: Boolean
    get() {
        return this is ApiResponse.Failure.Exception
    }

/**
 * Returns the message attached to this [ApiResponse], if any ([ApiResponse.Failure.Error] or [ApiResponse.Failure.Exception]),
 * otherwise, null.
 *
 * @return Message attached to this [ApiResponse] if [ApiResponse.Failure.Error] or [ApiResponse.Failure.Exception], otherwise, null.
 */
public val ApiResponse<*>.messageOrNull: String?
    get() = when (this) {
        is ApiResponse.Failure.Error -> message()
        is ApiResponse.Failure.Exception -> message
        is ApiResponse.Success -> null
    }
