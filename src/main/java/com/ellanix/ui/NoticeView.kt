/*
 * Renders one notice as a full-screen white page: a navigation bar titled with the notice title, a
 * header row with the name and creation date, a divider, and a scrollable body. All text comes
 * straight from the Notice passed in, and the only state the composable keeps is the body's scroll
 * position. The preview function feeds it fixed sample strings.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.Notice
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun NoticeView(modifier: Modifier = Modifier, notice: Notice) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The back action calls Engine.pop() rather than handling navigation here.
        NavBar(
            title = notice.notice_title,
            showBack = true,
            onBack = { Engine.pop() }
        )

        Row (
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = notice.notice_name,
                style = typography.bodyMedium
            )
            // The weighted spacer takes up the leftover row width, which pushes the date to the
            // right edge while the name stays on the left.
            Spacer(Modifier.weight(1f))
            Text(
                text = notice.create_date,
                style = typography.bodyMedium
            )
        }

        HorizontalDivider()

        // Only this inner column scrolls, so the bar, header and divider stay in place while long
        // content moves. rememberScrollState keeps the scroll offset across recompositions.
        Column (
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // 컨텐츠 영역을 스크롤 가능하게 설정
            Text(
                text = notice.notice_content,
                modifier = Modifier.padding(horizontal = 16.dp),
                style = typography.bodyMedium)
        }
    }
}

@Composable
@Preview(showBackground = true)
fun NoticeViewPreview(modifier: Modifier = Modifier) {
    NoticeView(notice = Notice("", "", "공지사항 제목", "공지사항 내용", "", "글쓴이", "2025.04.04"))
}
