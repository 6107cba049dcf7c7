/*
 * Renders one clickable row that summarizes a LogStat record. On the left it shows an optional
 * 주간/야간 badge, the name and id, and six status circles; further right come up to two times, a
 * chevron and a divider. Fields of logStat are copied into remembered string state inside a
 * LaunchedEffect. The badge, name line and circles read only that state, so they start blank and
 * fill in once the effect runs, while the time column reads logStat directly. Tapping the Row
 * calls onClick; the divider below it is outside the clickable area.
 */
package com.ellanix.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ellanix.AttendanceUtil
import com.ellanix.LogStat
import com.ellanix.workon_admins_new1.R
import com.ellanix.workon_admins_new1.extractLatestTime
import com.ellanix.workon_admins_new1.ui.theme.typography
import com.ellanix.workon_admins_new1.ui.theme.ellanix

/**
 * onClick defaults to a no-op, but the row still gets clickable's press indication even when no
 * handler is passed.
 */
@Composable
fun LogStatCell(
    modifier: Modifier = Modifier,
    logStat: LogStat,
    onClick: () -> Unit = {}
) {
    // 상태 변수 설정
    var status_10 by remember { mutableStateOf("") }
    var status_11 by remember { mutableStateOf("") }
    var status_mo by remember { mutableStateOf("") }
    var status_lu by remember { mutableStateOf("") }
    var status_di by remember { mutableStateOf("") }
    var status_ms by remember { mutableStateOf("") }
    var sawonName by remember { mutableStateOf("") }
    var workonId by remember { mutableStateOf("") }
    var workonSeq by remember { mutableStateOf("") }
    var workTypeDescription by remember { mutableStateOf("") }

    // Keyed on logStat, so a slot that receives another record copies that record's values. The
    // first frame draws with the empty defaults.
    LaunchedEffect(logStat) {
        // orEmpty turns a null status into "", which circleColor treats the same as "-", so a
        // missing status gives a gray circle.
        status_10 = logStat.status_10.orEmpty()
        status_11 = logStat.status_11.orEmpty()
        status_mo = logStat.status_mo.orEmpty()
        status_lu = logStat.status_lu.orEmpty()
        status_di = logStat.status_di.orEmpty()
        status_ms = logStat.status_ms.orEmpty()

        // Only null falls back to the placeholder name; an empty sawon_name stays empty and the
        // name line then shows just "(id)".
        sawonName = logStat.sawon_name ?: "이름 없음"
        workonId = logStat.workon_id.orEmpty()
        workonSeq = logStat.workon_seq.orEmpty()
        // A null work_type is passed on as "". The resulting description only produces a badge
        // when it equals one of the two exact strings tested below.
        workTypeDescription =
            AttendanceUtil.getWorkTypeDescription(logStat.work_type.orEmpty())
    }

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 70.dp)
                .clickable { onClick() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 좌측 (이름, workon_id)
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // fillMaxWidth(0.5f) asks for half of the maximum width offered to this Row by its
                // parent Column.
                Row(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // 주간 / 야간 뱃지 표시
                    if (workTypeDescription == "주간" || workTypeDescription == "야간") {
                        // Each of the two badge texts gets its own fixed background color, and the
                        // text is drawn white on top of it.
                        val badgeColor = when (workTypeDescription) {
                            "주간" -> Color(0xFF4CAF50)
                            "야간" -> Color(0xFF3F51B5)
                            else -> Color.LightGray
                        }

                        Text(
                            text = workTypeDescription,
                            modifier = Modifier
                                .background(
                                    color = badgeColor,
                                    shape = RoundedCornerShape(12.dp)
                                )
                                .padding(horizontal = 10.dp, vertical = 4.dp),
                            color = Color.White,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold
                        )

                        // The gap is emitted only together with the badge, so without a badge the
                        // name starts flush at the column's padding.
                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    // With a null sawon_name and a null workon_id this prints "이름 없음()"; the
                    // parentheses appear even when the id is empty.
                    Text(text = "${sawonName}(${workonId})")
                }

                // 상태 표시
                Row(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A circle is colored with the theme's ellanix color only for a real value.
                    // For example, "" and "-" both give Color.Gray, while any other string, even a
                    // single space, gives ellanix.
                    fun circleColor(status: String): Color =
                        if (status.isNotEmpty() && status != "-") ellanix else Color.Gray

                    // All six circles share one shape: 25dp wide, made square by aspectRatio(1f),
                    // then clipped to a circle. SpaceBetween spreads them across the half-width
                    // Row. They take their colors from status_10, status_11, status_mo, status_lu,
                    // status_di and status_ms, in that order.
                    Box(
                        modifier = Modifier
                            .width(25.dp)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(circleColor(status_10)),
                        contentAlignment = Alignment.Center
                    ) { Text("출", color = Color.White, style = typography.bodySmall) }

                    Box(
                        modifier = Modifier
                            .width(25.dp)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(circleColor(status_11)),
                        contentAlignment = Alignment.Center
                    ) { Text("퇴", color = Color.White, style = typography.bodySmall) }

                    Box(
                        modifier = Modifier
                            .width(25.dp)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(circleColor(status_mo)),
                        contentAlignment = Alignment.Center
                    ) { Text("조", color = Color.White, style = typography.bodySmall) }

                    Box(
                        modifier = Modifier
                            .width(25.dp)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(circleColor(status_lu)),
                        contentAlignment = Alignment.Center
                    ) { Text("중", color = Color.White, style = typography.bodySmall) }

                    Box(
                        modifier = Modifier
                            .width(25.dp)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(circleColor(status_di)),
                        contentAlignment = Alignment.Center
                    ) { Text("석", color = Color.White, style = typography.bodySmall) }

                    Box(
                        modifier = Modifier
                            .width(25.dp)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .background(circleColor(status_ms)),
                        contentAlignment = Alignment.Center
                    ) { Text("야", color = Color.White, style = typography.bodySmall) }
                }
            }

            // The weight absorbs all leftover width in the Row, which pushes the time column and
            // the chevron to the right edge.
            Spacer(Modifier.weight(1f))

            // 시작 및 종료 시간
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // This is the same test circleColor applies, but on the raw field, so a time shows
                // for the same values that color the first circle. Because it skips the copied
                // state, it appears from the first frame rather than after the effect.
                if (!logStat.status_10.isNullOrEmpty() && logStat.status_10 != "-") {
                    Text(
                        text = extractLatestTime(logStat.status_10),
                        style = typography.displaySmall
                    )
                }
                // The second time follows status_11 under the same rule. When both fields are
                // blank the column is empty, but its 16dp horizontal padding still takes 32dp of
                // width.
                if (!logStat.status_11.isNullOrEmpty() && logStat.status_11 != "-") {
                    Text(
                        text = extractLatestTime(logStat.status_11),
                        style = typography.displaySmall
                    )
                }
            }

            // The chevron is decorative; a null contentDescription keeps it from being announced
            // by accessibility services.
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.chevron),
                contentDescription = null,
                modifier = Modifier.padding(16.dp)
            )
        }

        // The 16dp start inset lines the divider up with the left padding of the row content. The
        // 6dp top gap sits below the clickable Row, so taps there do not trigger onClick.
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp, top = 6.dp)
        )
    }
}
