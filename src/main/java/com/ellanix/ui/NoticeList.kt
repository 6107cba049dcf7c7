/*
 * Shows a paged list of notices under a navigation bar. Each change of `page` reruns an effect
 * that calls `fetchNotices`, which requests that page and appends the results to `notices`. When
 * the last item at index 9 or later is composed, `page` is bumped, which loads the next page. The
 * first item of page 0 saves its date to preferences under NOTICE_DATE, and tapping a cell stores
 * the notice in Engine and moves to NOTICE_VIEW.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.Notice
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun NoticeList(modifier: Modifier = Modifier,field_code: String = "") {
    // Pages are appended to this list and it is never cleared, so it grows across page loads.
    val notices = remember { mutableStateListOf<Notice>() }
    val coroutineScope = rememberCoroutineScope()

    val page = remember { mutableIntStateOf(0) }

    // Keyed on the page value, so each increment runs the effect again, but the fetch is launched
    // in `coroutineScope`, so it lives until the screen leaves composition, not until the next key
    // change.
    LaunchedEffect(page.intValue) {
        fetchNotices(coroutineScope, field_code, "NOTICE_LIST",page, notices)
    }

    Column(
        modifier = modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // -----------------
        // NavBar 영역
        // -----------------
        NavBar(
            title = "공지사항",
            showBack = true
        ) {
            Engine.pop()
        }

        // -----------------
        // 리스트 영역
        // -----------------
        if (notices.isNotEmpty()) {

            val listState = rememberLazyListState()

            LazyColumn(
                state = listState,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                items(notices.size) { index ->
                    val noticeItem = notices[index]
                    // Keyed on Unit, so this runs each time this item enters composition, not on
                    // every recomposition.
                    LaunchedEffect(Unit) {
                        // 마지막 항목이 보이면 다음 페이지 요청
                        if (index >= 9 && index == notices.size - 1) {
                            // With 10 notices loaded, index 9 is the last item, so page goes from
                            // 0 to 1; with 9 or fewer notices, no further page is ever requested.
                            page.intValue = page.intValue + 1
                        }

                        // 첫번째 공지의 날짜를 최신 공지 날짜로 저장
                        if(index == 0 && page.intValue == 0) {
                            // Writes to preferences on the IO dispatcher, off the main thread.
                            withContext(Dispatchers.IO) {
                                Engine.prefs?.let {
                                    val editor = it.edit()
                                    editor.putString("NOTICE_DATE", noticeItem.create_date);
                                    editor.commit();
                                    editor.apply();
                                }
                            }
                        }
                    }

                    NoticeCell(
                        title = noticeItem.notice_title,
                        writer = noticeItem.notice_name,
                        date = noticeItem.create_date,
                        onClick = {
                            Engine.selectedNotice = noticeItem
                            Engine.move("NOTICE_VIEW")
                        }
                    )
                }
            }
        }
    }
}

// 현재 페이지의 공지를 불러와 목록에 추가
private fun fetchNotices(
    coroutineScope: CoroutineScope,
    fieldCode: String,
    tag: String,
    page: MutableIntState,
    list: SnapshotStateList<Notice>
) {
    // The request reads `page` when the coroutine runs, so it uses the page value current at that
    // moment.
    coroutineScope.launch {
        val api = Engine.apiService
        // With no API service there is no request; only a message is shown.
        if (api == null) {
            Engine.showMsg("API 서비스 없음")
            return@launch
        }
        try {
            val response = api.noticeList(fieldCode, start_page = page.intValue)

            if (response.isSuccessful) {
                val body = response.body()
                Log.d(tag, "data: ${body?.data}")
                body?.let {
                    // A successful HTTP response adds data only when `code` is "0" and `data` is
                    // non-null; any other body is logged and otherwise ignored.
                    if (it.data != null && it.code == "0") {
                        // The list is changed on the main dispatcher.
                        CoroutineScope(Dispatchers.Main).launch {
                            list.addAll(it.data)
                        }
                    }
                }
            } else {
                // Non-2xx responses show the HTTP status message and add nothing.
                Engine.showMsg(response.message())
            }
        } catch (e: Exception) {
            // 요청 실패는 알림 (leaving the list cancels the request; that is no failure)
            if (e !is CancellationException) Engine.showMsg("예외: " + e.localizedMessage)
        }
    }
}

/**
 * Renders the screen with its default arguments; the `modifier` parameter is not passed on.
 */
@Preview
@Composable
fun NoticeListPreview(modifier: Modifier = Modifier) {
    NoticeList()
}
