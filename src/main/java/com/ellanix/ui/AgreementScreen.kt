/*
 * Shows a white full-screen page with a navigation bar over a scrolling column that holds two
 * headed sections of fixed text, the terms of use and the privacy policy. The back action pops the
 * screen through Engine.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.workon_admins_new1.ui.theme.typography

/** The terms of use and the privacy policy. */
@Composable
fun AgreementScreen() {
    Column(Modifier.fillMaxSize().background(Color.White)) {
        NavBar(title = "이용약관 및 개인정보처리방침", onBack = { Engine.pop() })
        // Only this inner column scrolls, so the navigation bar stays fixed at the top while the
        // long text moves beneath it.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(24.dp)) {
            Text("이용약관", style = typography.titleMedium)
            // Vertical padding on each body text separates it from the heading above it and from
            // the next heading.
            Text(
                "이 앱은 현장 관리자가 근로자의 출퇴근, 공지사항, 근태 통계, 위치 확인과 유류 납품을 관리하는 데 씁니다. " +
                    "관리자는 부여받은 계정으로만 로그인하며, 계정을 다른 사람에게 넘겨서는 안 됩니다.",
                style = typography.bodyMedium, modifier = Modifier.padding(vertical = 12.dp)
            )
            Text("개인정보처리방침", style = typography.titleMedium)
            Text(
                "출퇴근 기록을 위해 근로자의 이름, 생년월일 앞자리 또는 차량번호, 휴대폰 번호, 사진과 촬영 위치를 수집합니다. " +
                    "수집한 정보는 근태 관리에만 쓰며, 관계 법령이 정한 기간이 지나면 파기합니다.",
                style = typography.bodyMedium, modifier = Modifier.padding(vertical = 12.dp)
            )
        }
    }
}
