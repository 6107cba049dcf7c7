/*
 * Shows a screen where the user picks a field from a list, then loads that field's GPS points and
 * records the choice. The list comes from Engine.cachedFieldList when present; otherwise it is
 * fetched once through Engine.apiService and written back to that cache. Tapping a row fetches GPS
 * points by the row's field_code, passes them to saveGpses with geoModel and stores the field code
 * and name in prefs. It then sets Engine.selectedField and selectedFieldCode and, last, navigates
 * to routeName. Every failure is reported through Engine.showMsg.
 */
package com.ellanix.ui

import android.annotation.SuppressLint
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ellanix.Engine
import com.ellanix.Field
import com.ellanix.GeofenceViewModel
import com.ellanix.workon_admins_new1.ui.theme.typography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("UnrememberedMutableState")
@Composable
fun FieldSelect(
    modifier: Modifier = Modifier,
    routeName: String? = null,
    geoModel: GeofenceViewModel,
){
    // Starts empty, so the list below stays hidden until the cache or the fetch fills it.
    val fields = remember { mutableStateOf<List<Field>>(listOf()) }
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // 메모리 캐시에 현장목록이 있으면 재사용
        val cachedFields = Engine.cachedFieldList
        // A cached empty list is still non-null, so it is reused and no fetch is made.
        if (cachedFields != null) {
            Log.d("FIELD_SELECT", "현장목록 캐시 사용 (${cachedFields.size}건)")
            fields.value = cachedFields
        } else {
            // 캐시에 없으면 API 전송
            coroutineScope.launch {
                // Without an API service the list stays empty and only the prompt is shown.
                val apiService = Engine.apiService
                apiService ?: run {
                    Engine.showMsg("API 서비스 없음")
                    return@launch
                }

                try {
                    val response = apiService.getFields()
                    if (response.isSuccessful) {
                        val data = response.body()
                        Log.d("FieldSelect", "Fetched Fields: ${data?.data}")
                        // A null body changes neither state nor cache, so the next visit fetches
                        // again. A null data field is cached as an empty list, so later visits do
                        // not refetch.
                        if (data != null) {
                            val list = data.data ?: emptyList()
                            fields.value = list
                            Engine.cachedFieldList = list
                        }
                    } else {
                        // On a non-success response the cache is left as it was.
                        Engine.showMsg(response.message())
                    }
                } catch (e: Exception) {
                    // localizedMessage is nullable, and toString on null gives the text "null".
                    Engine.showMsg(e.localizedMessage.toString())
                }
            }
        }
    }
    
    Column(
        modifier = modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        NavBar(
            title = "",
            showBack  = true,
            showTitle = false,
            onBack = { Engine.pop()},
        )

        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = "현장을 선택해 주세요.",
            style = typography.titleMedium,
        )

        // While the list is empty, only the nav bar and the prompt are composed.
        if(fields.value.isNotEmpty()) {
            val state = rememberLazyListState()
            LazyColumn(
                state = state,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Rows are addressed by index, and the click handler reads fields.value[index] at
                // tap time, not when the row was built.
                items(fields.value.count()) { index ->
                    FieldCell(
                        field_name = fields.value[index].field_name,
                        onClick = {
                            coroutineScope.launch {
                                val apiService = Engine.apiService
                                apiService ?: run {
                                    Engine.showMsg("API 서비스 없음")
                                    return@launch
                                }

                                try {
                                    // Uses the tapped row's field_code to fetch its GPS points.
                                    val response = apiService.getGpses(fields.value[index].field_code)
                                    if (response.isSuccessful) {
                                        val data = response.body()
                                        Log.d("FIELD_SELECT", "Fetched Fields GPSes: ${data?.data}")
                                        // A null body ends the tap without saving, selecting or
                                        // navigating.
                                        if (data == null) return@launch
                                        val list = data.data ?: emptyList()
                                        // withContext suspends this coroutine until saving and the
                                        // pref writes finish on the IO dispatcher, so selection
                                        // and navigation happen only after that.
                                        withContext(Dispatchers.IO) {
                                            // The fetched points replace the view model's list,
                                            // and only they are saved as GPSES.
                                            saveGpses("FIELD_SELECT", list, geoModel)
                                            // When prefs is null, nothing is persisted, but the
                                            // in-memory selection below is still set.
                                            Engine.prefs?.let { prefs ->
                                                with(prefs.edit()) {
                                                    putString("FIELD_CODE", fields.value[index].field_code)
                                                    putString("FIELD_NAME", fields.value[index].field_name)
                                                    commit()
                                                    apply()
                                                }
                                            }
                                        }
                                        // Set only after a successful fetch and save, so a failed
                                        // tap keeps any earlier selection.
                                        Engine.selectedField = fields.value[index].field_name
                                        Engine.selectedFieldCode = fields.value[index].field_code

                                        // With no routeName, the user stays on this screen after
                                        // selecting.
                                        routeName?.let {route ->
                                            Log.d("FIELD_SELECT", "FieldSelect: $route" )
                                            Engine.activity?.navController?.navigate(route)
                                        }

                                    } else {
                                        Engine.showMsg(response.message())
                                    }
                                } catch (e: Exception) {
                                    Engine.showMsg(e.localizedMessage.toString())
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}
