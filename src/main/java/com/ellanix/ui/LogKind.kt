package com.ellanix.ui

/** What a photo upload records: check-in, check-out or one of the meals. */
enum class LogKind { ENTER, LEAVE, BREAKFAST, LUNCH, DINNER, SNACK }
