/*
 * Stores reply templates (title, category, content) in SharedPreferences as one JSON string, and
 * shows them in a Compose screen where they can be searched, added, edited and deleted.
 * TemplateScreen calls loadTemplates once, when it first composes. Each add, edit or delete builds
 * a new list, assigns it to the screen state and then writes the whole list back through
 * saveTemplates. The search filter keeps each entry's index in the full list, so edit and delete
 * act on the right stored position. A single modal bottom sheet serves both adding and editing;
 * every open action fills the shared form state before it sets showSheet.
 */
package com.callator.callator_keyboard.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.callator.callator_keyboard.ui.hapticTick
import org.json.JSONArray
import org.json.JSONObject

/**
 * Content lambdas for buttons, labels and icons are held as top-level values, so each call passes
 * the same lambda instance; this one puts a 16 dp icon and a 6 dp gap before the label.
 */
internal val tambahButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        Icons.Filled.Add,
        null,
        modifier = Modifier.size(16.dp)
    )
    Spacer(Modifier.width(6.dp))
    Text("Tambah", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Alpha 0.6f dims the placeholder below the onSurfaceVariant colour used for the search icon.
 */
internal val cariPlaceholderText: @Composable () -> Unit = {
    Text(
        "Cari template",
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
        fontSize = 13.sp
    )
}

internal val searchFieldIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Search,
        null,
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

internal val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, null, modifier = Modifier.size(16.dp))
}

internal val deleteIcon: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Delete,
        null,
        modifier = Modifier.size(18.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

internal val dragHandle: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
}

internal val judulLabel: @Composable () -> Unit = {
    Text(
        "Judul",
        fontSize = 13.sp
    )
}

internal val kategoriLabel: @Composable () -> Unit = {
    Text(
        "Kategori",
        fontSize = 13.sp
    )
}

/**
 * Used as the placeholder of the category field, not as its label, so it shows only while that
 * field is empty.
 */
internal val greetingOrderPaymentLabel: @Composable () -> Unit = {
    Text(
        "Greeting / Order / Payment",
        fontSize = 13.sp
    )
}

internal val isiBalasanLabel: @Composable () -> Unit = {
    Text(
        "Isi balasan",
        fontSize = 13.sp
    )
}

internal val batalButtonContent: @Composable RowScope.() -> Unit = {
    Text("Batal", fontSize = 13.sp)
}

internal val simpanButtonContent: @Composable RowScope.() -> Unit = {
    Text("Simpan", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
}

// ── Store: flutter.templates ──────────────────────────────────────────

/** Reads the templates as a JSON array of {title, cat, content}; a missing key gives an empty list. */
fun loadTemplates(ctx: Context): List<Template> {
    // Both functions open the same preferences file and key; changing either string in one
    // function alone breaks the round trip.
    val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    // A key that was never written and a saved empty array "[]" both end as an empty list.
    val json = prefs.getString("flutter.templates", null) ?: return emptyList()
    // Malformed JSON, or an element that is not an object, throws here and drops the whole list
    // rather than part of it; the next saveTemplates call then overwrites the stored string.
    return try {
        val arr = JSONArray(json)
        (0 until arr.length()).map { i ->
            val obj = arr.getJSONObject(i)
            // Missing fields become "", so {"title":"Hi"} loads as Template("Hi", "", "") instead
            // of failing.
            Template(obj.optString("title", ""), obj.optString("cat", ""), obj.optString("content", ""))
        }
    } catch (_: Exception) { emptyList() }
}

/**
 * Writes the complete list as a fresh array in list order and replaces whatever was stored, so
 * callers pass the full new list, never just a change.
 */
fun saveTemplates(ctx: Context, list: List<Template>) {
    val prefs = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    val arr = JSONArray()
    list.forEach { t ->
        arr.put(JSONObject().apply {
            // These three keys must match the ones read in loadTemplates.
            put("title", t.title)
            put("cat", t.cat)
            put("content", t.content)
        })
    }
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // later loadTemplates sees the new value; a failed disk write is not reported to this caller.
    prefs.edit().putString("flutter.templates", arr.toString()).apply()
}

// ── Screen ────────────────────────────────────────────────────────────

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun TemplateScreen() {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    // remember has no keys, so loadTemplates runs only on the first composition; a change to the
    // stored string made elsewhere shows up only when the screen leaves composition and comes
    // back.
    val templates = remember { mutableStateOf(loadTemplates(context)) }
    val searchQuery = remember { mutableStateOf("") }

    // Sheet state: editingIndex is the position in the full list, null while adding.
    val showSheet = remember { mutableStateOf(false) }
    val editingIndex = remember { mutableStateOf<Int?>(null) }
    // The form holds copies of the fields; typing changes nothing in templates until the save
    // button runs.
    val formTitle = remember { mutableStateOf("") }
    val formCat = remember { mutableStateOf("") }
    val formContent = remember { mutableStateOf("") }

    // Indices are kept so that a tap on a filtered card edits the right entry of the full list.
    val displayed = remember(templates.value, searchQuery.value) {
        // The query is not trimmed, and each field is matched case-insensitively: "ord" matches
        // category "Order", while a query of only spaces counts as blank and shows every template.
        val q = searchQuery.value
        // withIndex pairs each template with its position in the full list, before any filtering.
        templates.value.withIndex().filter { (_, t) ->
            q.isBlank() ||
                t.title.contains(q, ignoreCase = true) ||
                t.cat.contains(q, ignoreCase = true) ||
                t.content.contains(q, ignoreCase = true)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // ── Header ────────────────────────────────────────────────────
        ScreenTitle("${templates.value.size} template", "Template Balasan") {
            // Clearing editingIndex and all three fields first keeps values from an earlier edit
            // out of the new form; a null editingIndex makes the save button append.
            Button(
                onClick = {
                    hapticTick(context, haptic)
                    editingIndex.value = null
                    formTitle.value = ""
                    formCat.value = ""
                    formContent.value = ""
                    showSheet.value = true
                },
                shape = RoundedCornerShape(10.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                content = tambahButtonContent,
            )
        }

        // ── Search ────────────────────────────────────────────────────
        SearchField(searchQuery, cariPlaceholderText, searchFieldIcon, closeIcon)

        // ── List ──────────────────────────────────────────────────────
        if (displayed.isEmpty()) {
            // Tells an empty store apart from a query that matches nothing, by checking the full
            // list rather than the filtered one.
            Text(
                text = if (templates.value.isEmpty()) "Belum ada template" else "Tidak ada template",
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(vertical = 24.dp).align(Alignment.CenterHorizontally),
            )
        } else {
            // weight(1f) gives the list the height left under the header and search field, so it
            // scrolls inside the column.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // index is the full-list position from withIndex, not the card's place among the
                // filtered cards.
                items(displayed) { (index, template) ->
                    // Tapping the card opens the same sheet filled with this template.
                    Surface(
                        modifier = Modifier.fillMaxWidth().clickable {
                            hapticTick(context, haptic)
                            // For example, if the query hides entry 0, the first card shown
                            // carries index 1, and tapping it sets editingIndex to 1.
                            editingIndex.value = index
                            formTitle.value = template.title
                            formCat.value = template.cat
                            formContent.value = template.content
                            showSheet.value = true
                        },
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surface,
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)),
                    ) {
                        Row(
                            modifier = Modifier.padding(start = 12.dp, top = 10.dp, bottom = 10.dp, end = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Text(template.title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                                    // The category chip appears only for a non-blank category.
                                    if (template.cat.isNotBlank()) {
                                        Surface(
                                            shape = RoundedCornerShape(6.dp),
                                            color = MaterialTheme.colorScheme.surfaceVariant,
                                        ) {
                                            Text(
                                                template.cat,
                                                fontSize = 10.sp,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                            )
                                        }
                                    }
                                }
                                // Only a two-line preview of the content is shown, cut with an
                                // ellipsis.
                                Text(
                                    template.content,
                                    fontSize = 12.sp,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            // Delete removes by full-list index and saves at once without opening
                            // the sheet: [A, B, C] with index 1 becomes [A, C], and the new list
                            // value makes displayed recompute.
                            IconButton(
                                onClick = {
                                    hapticTick(context, haptic)
                                    templates.value = templates.value.filterIndexed { i, _ -> i != index }
                                    saveTemplates(context, templates.value)
                                },
                                modifier = Modifier.semantics { contentDescription = "Hapus template" },
                                content = deleteIcon,
                            )
                        }
                    }
                }
            }
        }
    }

    // ── Add / edit sheet ──────────────────────────────────────────────
    if (showSheet.value) {
        // The state is created inside the if, so each opening gets a fresh one;
        // skipPartiallyExpanded makes the sheet open at full height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Swiping down, tapping outside or pressing back only hides the sheet; the form values
        // stay until the next open overwrites them.
        ModalBottomSheet(
            onDismissRequest = { showSheet.value = false },
            sheetState = sheetState,
            dragHandle = dragHandle,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The heading follows editingIndex, which both open actions set before showSheet.
                Text(
                    if (editingIndex.value == null) "Template baru" else "Edit template",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Title and category are single-line; the content field below allows several lines
                // and starts at four.
                OutlinedTextField(
                    value = formTitle.value,
                    onValueChange = { formTitle.value = it },
                    label = judulLabel,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    singleLine = true,
                )
                OutlinedTextField(
                    value = formCat.value,
                    onValueChange = { formCat.value = it },
                    label = kategoriLabel,
                    placeholder = greetingOrderPaymentLabel,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    singleLine = true,
                )
                OutlinedTextField(
                    value = formContent.value,
                    onValueChange = { formContent.value = it },
                    label = isiBalasanLabel,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    minLines = 4,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Closes the sheet without touching templates or the stored string.
                    OutlinedButton(
                        onClick = { showSheet.value = false },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(10.dp),
                        content = batalButtonContent,
                    )
                    // A template needs both a title and a content; the category may stay empty.
                    Button(
                        onClick = {
                            hapticTick(context, haptic)
                            val t = Template(formTitle.value.trim(), formCat.value.trim(), formContent.value.trim())
                            val idx = editingIndex.value
                            templates.value = if (idx == null) {
                                // Fields are trimmed before saving; the enabled check uses
                                // isNotBlank, so the trimmed title and content are never empty,
                                // while the category may trim to "". A new template goes at the
                                // end of the list.
                                templates.value + t
                            } else {
                                // mapIndexed keeps the size and order and swaps only the entry at
                                // idx; an idx outside the list matches nothing, so the list comes
                                // back unchanged.
                                templates.value.mapIndexed { i, old -> if (i == idx) t else old }
                            }
                            saveTemplates(context, templates.value)
                            showSheet.value = false
                        },
                        enabled = formTitle.value.isNotBlank() && formContent.value.isNotBlank(),
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(10.dp),
                        content = simpanButtonContent,
                    )
                }
            }
        }
    }
}
