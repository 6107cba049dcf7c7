/*
 * Asks the server which app version is required for a given OS and type, then compares it with the
 * local version on the IO dispatcher. check filters latest_list by os and type and takes the
 * highest matching version. It uses the top-level version only when that list yields nothing and
 * the top-level os and type also match. compareSemver gives the ordering used both to pick that
 * maximum and to judge the local version. HTTP failures and anything thrown inside the block come
 * back as an Error value instead of propagating.
 */
package com.ellanix

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VersionChecker(
    private val apiService: ApiService
) {

    sealed class VersionCheckResult {
        data class Success(val latestVersion: String) : VersionCheckResult()
        data class UpdateRequired(val latestVersion: String) : VersionCheckResult()
        /**
         * Returned when the body or its data is null, or when no version matches the requested os
         * and type.
         */
        object NoData : VersionCheckResult()
        data class Error(val message: String) : VersionCheckResult()
    }

    suspend fun check(localVersion: String, os: String, type: String): VersionCheckResult {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.versionCheck(localVersion, os, type)
                if (!response.isSuccessful) {
                    return@withContext VersionCheckResult.Error("HTTP ${response.code()} ${response.message()}")
                }

                val body = response.body()
                val data = body?.data
                if (data == null) {
                    return@withContext VersionCheckResult.NoData
                }

                // 1) latest_list 기반으로 max 버전 추출 (우선)
                val list = data.latest_list ?: emptyList()
                // os/type 필터링
                val filtered = list.filter { it.os.equals(os, ignoreCase = true) && it.type.equals(type, ignoreCase = true) }
                val requiredVersion = when {
                    filtered.isNotEmpty() -> {
                        // The comparison is numeric per part, so among "1.9.0" and "1.10.0" this
                        // picks "1.10.0". A plain string max would pick "1.9.0".
                        filtered.maxWithOrNull { a, b -> compareSemver(a.version, b.version) }?.version
                    }
                    // 2) latest_list 없거나 매칭이 없다면 data.version 사용 (단, data.os/type 이 매칭되는 경우에만)
                    data.version.isNotBlank() && data.os.equals(os, ignoreCase = true) && data.type.equals(type, ignoreCase = true) -> {
                        data.version
                    }
                    else -> null
                }

                if (requiredVersion == null) {
                    return@withContext VersionCheckResult.NoData
                }

                // Equal versions count as up to date. For example, local "1.2" against required
                // "1.2.0" compares as 0 and yields Success.
                val isOk = try {
                    compareSemver(localVersion, requiredVersion) >= 0
                } catch (e: Throwable) {
                    return@withContext VersionCheckResult.Error(e.message ?: "compare error")
                }

                return@withContext if (isOk) {
                    VersionCheckResult.Success(requiredVersion)
                } else {
                    VersionCheckResult.UpdateRequired(requiredVersion)
                }
            } catch (e: Throwable) {
                // This covers network and parsing exceptions; a null exception message falls back
                // to the fixed text.
                return@withContext VersionCheckResult.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * 앞뒤 공백을 제거한 뒤 점으로 나눈 마디를 차례로 비교 (숫자 마디는 숫자로, 없는 마디는 0).
     * null은 가장 작은 값으로 취급.
     */
    private fun compareSemver(v1: String?, v2: String?): Int {
        // Numeric per part, so "1.10.0" > "1.9.0" and "1.2" == "1.2.0".
        if (v1 == null && v2 == null) return 0
        if (v1 == null) return -1
        if (v2 == null) return 1
        val a = v1.trim().split("."); val b = v2.trim().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { "0" }; val y = b.getOrElse(i) { "0" }
            val xn = x.toIntOrNull(); val yn = y.toIntOrNull()
            // If either part is not numeric, the two parts are compared as strings. For example,
            // "rc" against "1" compares greater, so "1.0.rc" ranks above "1.0.1".
            val c = if (xn != null && yn != null) xn.compareTo(yn) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

}
