/*
 * Wraps OutlinedTextField as a single-line, full-width entry with side padding, plus a number-pad
 * variant that only presets the keyboard type.
 */
package com.ellanix.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.ellanix.workon_admins_new1.ui.theme.typography

/** A one-line text field with [label] as its hint; [isPassword] hides what is typed. */
@Composable
fun InputField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    // The hint is a placeholder, not a label, so it disappears once anything is typed. When
    // isPassword is true the text is masked and the Password keyboard replaces keyboardType, so a
    // caller's Number type is ignored for passwords.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(label, style = typography.bodySmall) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboardType),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)
    )
}

/** An [InputField] that brings up the number pad. */
@Composable
fun NumberInputField(label: String, value: String, onValueChange: (String) -> Unit) =
    InputField(label, value, onValueChange, keyboardType = KeyboardType.Number)
