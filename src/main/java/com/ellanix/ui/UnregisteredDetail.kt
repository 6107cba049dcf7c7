/*
 * Shows a full-screen detail view for the record held in Engine.selectedUnregistered: a square
 * photo above a two-column table of labels and values. The photo URL is built from the
 * workon.photos_url system property, or a fixed default when it is unset, plus one of the record's
 * photo paths. The table's status rows appear only for statuses that are set and not "-". When no
 * record is selected, only the nav bar and the bottom spacer are drawn. Both the system back press
 * and the nav bar's callback call onBack, so the caller decides what leaving this screen does.
 */
package com.ellanix.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ellanix.Engine
import com.ellanix.workon_admins_new1.BackPressHandler
import com.ellanix.workon_admins_new1.extractLatestTime
import com.ellanix.workon_admins_new1.ui.theme.typography

@Composable
fun UnregisteredDetail(modifier : Modifier = Modifier, onBack: () -> Unit){
    // Routes the system back press to the caller, so it takes the same path as the nav bar
    // callback below.
    BackPressHandler{onBack()}
    // Remembered so the same source survives recomposition; with indication null, the swallowing
    // click draws no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // no-op click handler keeps taps from reaching whatever is underneath
    Column (modifier = modifier.fillMaxSize().background(Color.White)
        .clickable(interactionSource = interactionSource, indication = null) {},
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start){
        // The trailing lambda forwards to onBack, matching the system back path.
        NavBar(null, "", true, false, {
            onBack()
        })
        // Captured in a local so the null check smart-casts it for the whole block; each nullable
        // field inside is still tested on its own.
        val selected = Engine.selectedUnregistered
        if(selected != null){
            Box( modifier = Modifier.padding(start=16.dp).size(200.dp).clip(RoundedCornerShape(8.dp)),
                  contentAlignment = Alignment.TopStart){

                // the last non-empty photo in this order is shown
                var urlPath = if(selected.photo_10.isNullOrEmpty().not()) selected.photo_10!! else ""
                // Each later non-empty field overwrites the earlier choice, so photo_11 wins over
                // all the others. For example, with only photo_10 = "a.jpg" and photo_lu = "b.jpg"
                // set, urlPath ends as "b.jpg".
                urlPath = if(selected.photo_di.isNullOrEmpty().not()) selected.photo_di!! else urlPath
                urlPath = if(selected.photo_lu.isNullOrEmpty().not()) selected.photo_lu!! else urlPath
                urlPath = if(selected.photo_mo.isNullOrEmpty().not()) selected.photo_mo!! else urlPath
                urlPath = if(selected.photo_ms.isNullOrEmpty().not()) selected.photo_ms!! else urlPath
                urlPath = if(selected.photo_11.isNullOrEmpty().not()) selected.photo_11!! else urlPath
                // Logs the same URL that the image loads, but the base is read from the system
                // property separately in each place, so both must be changed together. If every
                // photo field is null or empty, urlPath stays "" and the URL ends in a bare slash.
                Log.d("UnregisteredDetail", "UnregisteredDetail: ${System.getProperty("workon.photos_url") ?: "https://photos.example"}/${urlPath}")

                // FillBounds stretches the image to the 200dp square whatever its aspect ratio,
                // and the extra clip keeps the rounded corners on the image itself.
                AsyncImage(
                    model = (System.getProperty("workon.photos_url") ?: "https://photos.example") + "/${urlPath}",
                    contentDescription = null,
                    modifier = Modifier.size(200.dp).clip(RoundedCornerShape(8.dp)),
                    onSuccess = {
                    },
                    contentScale = ContentScale.FillBounds
                )
            }
            Spacer(modifier = Modifier.width(22.dp))

            // Labels sit in the right-aligned left column and values in the right column. Rows
            // pair up only by position and shared 8dp spacing, so the two columns must keep the
            // same number and order of rows.
            Row ( modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top){
                Column (verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.End){
                    // Blank placeholder in displayLarge so it takes the height of the site-name
                    // value and keeps the label rows level with their values.
                    Text("", style = typography.displayLarge)
                    Text("생년월일/차량번호: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    Text("일자: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    // A status row is shown only when the field is non-null and not "-". The value
                    // column uses the identical test, so both sides must change together or the
                    // rows will misalign.
                    if(selected.status_10 != null && selected.status_10 != "-") Text("출근 시간: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    if(selected.status_mo != null && selected.status_mo != "-") Text("아침 시간: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    if(selected.status_lu != null && selected.status_lu != "-") Text("점심 시간: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    if(selected.status_di != null && selected.status_di != "-") Text("저녁 시간: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    if(selected.status_ms != null && selected.status_ms != "-") Text("야식 시간: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    if(selected.status_11 != null && selected.status_11 != "-") Text("퇴근 시간: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    Text("이름: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    Text("상세: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                    Text("휴대폰번호: ", fontWeight = FontWeight.Bold, style = typography.displayMedium)
                }
                Column (verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start){
                    // Each value falls back to fixed text only when its field is null; an empty
                    // string is shown as a blank line.
                    Text(selected.workon_field_name ?: "현장명 없음", style = typography.displayLarge)
                    Text(selected.workon_id ?: "워크온 아이디 없음", style = typography.displayMedium)
                    Text(selected.workon_date ?: "날짜 없음", style = typography.displayMedium)
                    // The !! is guarded by the test before it. When extractLatestTime returns
                    // null, fallback text is shown so the value row still exists and matches its
                    // label.
                    if(selected.status_10 != null && selected.status_10 != "-") Text(extractLatestTime(selected.status_10!!) ?: "시간 없음", style = typography.displayMedium)
                    if(selected.status_mo != null && selected.status_mo != "-") Text(extractLatestTime(selected.status_mo!!) ?: "시간 없음", style = typography.displayMedium)
                    if(selected.status_lu != null && selected.status_lu != "-") Text(extractLatestTime(selected.status_lu!!) ?: "시간 없음", style = typography.displayMedium)
                    if(selected.status_di != null && selected.status_di != "-") Text(extractLatestTime(selected.status_di!!) ?: "시간 없음", style = typography.displayMedium)
                    if(selected.status_ms != null && selected.status_ms != "-") Text(extractLatestTime(selected.status_ms!!) ?: "시간 없음", style = typography.displayMedium)
                    if(selected.status_11 != null && selected.status_11 != "-") Text(extractLatestTime(selected.status_11!!) ?: "시간 없음", style = typography.displayMedium)
                    Text(selected.sawon_name ?: "사원명 없음", style = typography.displayMedium)
                    Text(selected.sawon_detail ?: "사원 상세 없음", style = typography.displayMedium)
                    Text(selected.hp_number ?: "핸드폰 번호 없음", style = typography.displayMedium)
                }
            }
        }

        // Takes the remaining height of the full-size Column, keeping all content at the top.
        Spacer(modifier = Modifier.weight(1f))

    }
}

@Composable
@Preview
private fun UnregisteredDetailPreview(){
    // Renders whatever Engine.selectedUnregistered holds when the preview runs; with null, only
    // the nav bar appears.
    UnregisteredDetail(onBack = {})
}
